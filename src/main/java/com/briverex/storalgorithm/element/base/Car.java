/*
 * Base state of a vehicle: a fixed id, a status that starts as available, a grid position and a
 * mission count that starts at zero; everything except the id can be changed through setters.
 */
package com.briverex.storalgorithm.element.base;

public abstract class Car {

    private final String id;

    public Car(String id) {
        this.id = id;
    }

    protected CarStatus status = CarStatus.available;

    protected int x, y, z;

    private int missionNumber = 0;


    public CarStatus getStatus() {
        return status;
    }

    public void setStatus(CarStatus status) {
          this.status = status;
    }

    /**
     * Returns a fresh array on each call, so changing it does not move the car.
     */
    public int[] position() {
        return new int[] {x, y, z};
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }


    public String getId() {
        return id;
    }

    public int getMissionNumber() {
        return missionNumber;
    }

    public void setMissionNumber(int missionNumber) {
        this.missionNumber = missionNumber;
    }

    @Override
    public String toString() {
        return getId();
    }

}
