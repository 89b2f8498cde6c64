/*
 * Holds a lift's per-floor buffer capacities and the brackets waiting for it. Capacities sit in a
 * list indexed by floor number, padded with StorageConst.DefaultBufferNumber when a higher floor
 * is set. Floors never set read as that default. Adding a waiting bracket also points the bracket
 * back at this lift.
 */
package com.briverex.storalgorithm.element.store;

import com.briverex.storalgorithm.element.base.Stock;
import com.briverex.storalgorithm.element.cargo.Bracket;
import com.briverex.storalgorithm.utils.StorageConst;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 穿梭机的电梯缓冲位
 **/
public class Lift extends Stock {
    private static final Logger LOG = LoggerFactory.getLogger(Lift.class);

    public Lift(String id){
        super(id);
    }

    //每层允许缓冲的数量
    private final List<Integer> buff = new ArrayList<>();

    //等待缓冲的托盘列表
    private final List<Bracket> waitingBrackets = new ArrayList<>();

    /**
     * 设置指定楼层的缓冲区位置数量
     */
    public void setBufferNumber(int floor, int num){
        // Values below 1 are rejected; values below the default are accepted with a warning. For
        // example, setting floor 3 on an empty list pads indices 0 to 2 with the default.
        if(num<1){
            LOG.error("当前楼层 "+floor+" 所设置的缓冲位置数量 "+num+" 为无效值！");
            return;
        }
        if(buff.size()<=floor){
            int count = floor + 1 - buff.size();
            for(int i=0; i<count; i++){
                buff.add(StorageConst.DefaultBufferNumber);
            }
        }
        if(num<StorageConst.DefaultBufferNumber){
            LOG.warn("当前楼层 "+floor+" 所设置的缓冲位置数量 "+num+" 小于每层默认数量 "+StorageConst.DefaultBufferNumber);
        }
        buff.set(floor, num);
    }

    /**
     * 获取指定楼层的缓冲区位置数量
     */
    public int getBufferNumber(int floor){
        if(buff.size()<=floor){
            LOG.warn("当前楼层 "+floor+" 未设置缓冲位置数量 ，返回默认值 "+StorageConst.DefaultBufferNumber);
            return StorageConst.DefaultBufferNumber;
        }
        return buff.get(floor);
    }

    /**
     * 清除所有等待缓冲的托盘
     */
    public void clearWaitingBrackets(){
        // Only empties this list; brackets keep their reference to this lift.
        waitingBrackets.clear();
    }

    /**
     * 添加等待缓冲的托盘
     */
    public void addWaitingBracket(Bracket bracket){
        waitingBrackets.add(bracket);
        bracket.setLift(this);
    }

    /**
     * 获取所有等待缓冲的托盘
     */
    public List<Bracket> getWaitingBrackets(){
        return waitingBrackets;
    }
}
