/*
 * Base for scoring policies that turn an input and a subject into an x value through the abstract
 * x method. Subclasses build that value with the protected helpers, which map a raw figure onto a
 * scale twice the delta wide, shifted by the expectation. Level, mode and expectation can be
 * tuned, and copy gives an independent clone.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.exception.StatusException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 算法策略模式
 */
public abstract class Policy<E, V> implements Cloneable {

  private static final Logger LOG = LoggerFactory.getLogger(Policy.class);

  /**
   * MINDELTA and MAXDELTA are not referenced within the library.
   */
  public static final double MINDELTA = 0.05;
  public static final double MAXDELTA = 4.05;

  public static final int MINLEVEL = 0;
  public static final int DEFAULTLEVEL = 5;
  public static final int MAXLEVEL = 10;

  /**
   * With delta 1.0 and expectation 0, an excluded item scores 20, which is ten times the usable
   * maximum of 2.0.
   */
  public static final double EXCLUDEED = 20;

  public static final double NARROWLEVEL = 1.0;

  private int level = DEFAULTLEVEL;             // 等级（0 - 10） 优先级

  private double expecting = 0.0;            // 期望值

  /**
   * Starts at 1.0 and no method changes it.
   */
  private double delta = 1.0;                  // 方差

  protected AlgorithomMode mode = AlgorithomMode.SUGGEST;   // 算法模式，默认为推荐一致

  protected String name;

  public Policy(String name) {
    this.name = name;
  }

  public abstract double x(E input, V subject);

  protected double excludedXValue() {
    return delta * EXCLUDEED + expecting;
  }

  protected double availableMaxXValue() {
    return interval() * MAXLEVEL + expecting;
  }

  private double interval() {
    return delta * 2.0 / MAXLEVEL;
  }

  /**
   * Normalises x into [0, 1] over the given range, then shifts it by the expectation: x=3, min=1,
   * max=5 gives 0.5 plus the expectation. Equal bounds divide by zero and give NaN or infinity.
   */
  protected double getMappedValue(double x, double minX, double maxX) {
    return (x - minX) / (maxX - minX) + expecting;
  }

  protected double getMappedValue(int x, int minX, int maxX) {
    return (x - minX) * 1.0 / (maxX - minX) + expecting;
  }

  /**
   * UNIFORM pushes mismatches to the excluded value (20 by default); every other mode caps them at
   * the usable maximum (2.0 by default).
   */
  protected double getDefaultExcludedValue() {
    switch (mode) {
      case UNIFORM:
        return excludedXValue();
      default:
        return availableMaxXValue();
    }
  }

  /**
   * Scales a fraction onto the usable range: with delta 1.0 the result is 2x plus the expectation,
   * so 0.5 maps to 1.0.
   */
  protected double getMappedValue(double x) {
    return x * MAXLEVEL * interval() + expecting;
  }

  protected double ignoreValue() {
    return expecting;
  }

  /**
   * Clamps out-of-range levels, so 15 becomes 10 and -3 becomes 0.
   */
  public void setTopLevel(int level) {
    if (level < MINLEVEL) {
      level = MINLEVEL;
    } else if (level > MAXLEVEL) {
      level = MAXLEVEL;
    }
    this.level = level;
  }

  public int getLevel() {
    return level;
  }


  public void setDefaultLevel() {
    this.level = DEFAULTLEVEL;
  }

  public double delta() {
    return delta;
  }

  public void setExpecting(double mue) {
    LOG.info("策略" + name + " 设置期望值为  " + mue);
    this.expecting = mue;
  }

  public void setMode(AlgorithomMode mode) {
    this.mode = mode;
    LOG.info("策略" + name + " 更改模式为 " + mapMode());
  }

  public AlgorithomMode getMode() {
    return mode;
  }

  public String name() {
    return name;
  }

  protected String mapMode() {
    switch (mode) {
      case UNIFORM: return "强一致";
      case SUGGEST: return "推荐一致";
      case IGNORE: return "忽略";
      case ALGORITHOM1: return "算法1";
      case ALGORITHOM2: return "算法2";
      default:
        return "未知算法";
    }
  }


  protected String mapLevels() {
     return "优先级 " + level + ", 方差" + delta + ", 期望" + expecting;
  }


  /**
   * Makes a shallow Object.clone. The fields declared here are primitives, an enum and a String,
   * so tuning the copy leaves the original unchanged.
   */
  public Policy<E, V> copy() {
    try {
      return (Policy<E, V>) clone();
    } catch (CloneNotSupportedException e) {
      throw new StatusException(this + " copy error: " + e);
    }
  }
}
