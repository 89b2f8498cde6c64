/*
 * Holds one cargo attribute: a current value plus a set of accepted values, which together decide
 * whether another cargo's value fits. Setting a value also adds it to the accepted set, so the set
 * only grows until it is cleared. A mode, UNIFORM by default, lets Cargo skip the label in
 * comparisons.
 */
package com.briverex.storalgorithm.element.base;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CargoLabel implements Label<String, Set<String>> {

  private static final Logger LOG = LoggerFactory.getLogger(CargoLabel.class);

  private String value = null;

  private final Set<String> expectedValues = new HashSet<>();

  private AlgorithomMode mode = AlgorithomMode.UNIFORM;

  private String name;

  public CargoLabel(String name) {
    this.name = name;
  }

  @Override
  public String tag() {
    return policy().name();
  }

  @Override
  public void setValue(String value) {
    this.value = value;
    expectedValues.add(value);
    if (LOG.isDebugEnabled()) {
      LOG.debug(this + "设置值 " + value);
    }
  }

  @Override
  public String getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

  public void addExpectedValues(String expectedValue) {
    LOG.info(this + "添加混货值 " + expectedValue);
    expectedValues.add(expectedValue);
  }

  /**
   * If the names differ, the target is left unchanged apart from an error log; otherwise the
   * target's accepted set is replaced, not merged.
   */
  public void copyTo(CargoLabel label) {
    if (!this.name.equals(label.name)) {
      LOG.error("不同标签（" + this.name  + " " + label.name + "）不允许互拷！");
      return;
    }
    label.value = this.value;
    label.expectedValues.clear();
    label.expectedValues.addAll(this.expectedValues);
  }

  /**
   * An empty set means no restriction, so every value, including null, passes.
   */
  public boolean isIn(String value) {
    if (expectedValues.isEmpty()) {
      return true;
    }
    return expectedValues.contains(value);
  }

  public void clearExpectedValues() {
    LOG.info(this + "清除混货值");
    expectedValues.clear();
  }

  public AlgorithomMode getMode() {
    return mode;
  }

  public void setMode(AlgorithomMode mode) {
    this.mode = mode;
  }


  @Override
  public double getX() {
    return policy().x(getValue(), expectedValues);
  }


  @Override
  public String toString() {
    return "标签 " + getName() + "=" + value + ", 归类于: "
        + expectedValues.stream().collect(Collectors.joining(", "));
  }
}
