/*
 * Lists a cubicle's exit sides (none, left, right or both), each with Chinese display text from
 * toString.
 */
package com.briverex.storalgorithm.element.base;

public enum CubicleEntry {

  no,
  left,
  right,
  both;

  @Override
  public String toString() {
    switch (this) {
      case no: return "无出口";
      case left: return "左出口";
      case right: return "右出口";
      case both: return "双向出口";
      default:
        return "未知出口类型";
    }
  }
}
