/*
 * Models one cargo item as a fixed set of named string attributes, each held in a CargoLabel that
 * keeps a current value and a set of values it will accept. The attribute names come by reflection
 * from the class's own public string constants, and every instance gets one label per name when it
 * is constructed. Values are read and written by name, and get, getLabel, set and mixLabel reject
 * an unknown name with StatusException. compatibleWith and equals compare two cargos label by
 * label, skipping labels whose mode is IGNORE.
 */
package com.briverex.storalgorithm.element.base;

import com.briverex.storalgorithm.exception.StatusException;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cargo {

  private static final Logger LOG = LoggerFactory.getLogger(Cargo.class);

  /**
   * Each public static final String here is both a lookup key and, through the static block, an
   * attribute with its own label; adding such a constant adds a label to every cargo.
   */
  public static final String CARGO_OWNER = "货主";
  public static final String CARGO_TYPE = "货物品类";
  public static final String CARGO_NAME = "货物品名";
  public static final String CARGO_QUALITY = "货物质量";
  public static final String BILL_NUMBER = "提单号";                        // 提单号
  public static final String BATCH_NUMBER = "批次";
  public static final String BATCH_ATTRIB = "批次属性";
  public static final String PRODUCT_CODE = "产品代码";
  public static final String PRODUCT_DESCRIPTION = "产品描述";
  public static final String PACKAGE_NUMBER = "货品件数";
  public static final String BOX_NUMBER = "货品箱数";
  public static final String PIECE_NUMBER = "货品散件数";
  public static final String TOTAL_NUMBER = "货品总件数";
  public static final String BOX_ID = "箱号";
  public static final String RESERV_ATTRIB01 = "预留属性01";
  public static final String RESERV_ATTRIB02 = "预留属性02";
  public static final String RESERV_ATTRIB03 = "预留属性03";
  public static final String RESERV_ATTRIB04 = "预留属性04";
  public static final String RESERV_ATTRIB05 = "预留属性05";
  public static final String RESERV_ATTRIB06 = "预留属性06";
  public static final String RESERV_ATTRIB07 = "预留属性07";
  public static final String RESERV_ATTRIB08 = "预留属性08";
  public static final String RESERV_ATTRIB09 = "预留属性09";
  public static final String RESERV_ATTRIB10 = "预留属性10";
  public static final String RESERV_BATCH_ATTRIB01 = "预留批次属性01";
  public static final String RESERV_BATCH_ATTRIB02 = "预留批次属性02";
  public static final String RESERV_BATCH_ATTRIB03 = "预留批次属性03";
  public static final String RESERV_BATCH_ATTRIB04 = "预留批次属性04";
  public static final String RESERV_BATCH_ATTRIB05 = "预留批次属性05";
  public static final String RESERV_BATCH_ATTRIB06 = "预留批次属性06";
  public static final String RESERV_BATCH_ATTRIB07 = "预留批次属性07";
  public static final String RESERV_BATCH_ATTRIB08 = "预留批次属性08";
  public static final String RESERV_BATCH_ATTRIB09 = "预留批次属性09";
  public static final String RESERV_BATCH_ATTRIB10 = "预留批次属性10";

  private static final List<String> ATTRIBUTES = new ArrayList<>();

  // 收集所有公开的字符串常量作为货物属性名
  static {
    // Picks up the 34 public static final String constants above; LOG and ATTRIBUTES fail the
    // filter on visibility or type.
    Arrays.asList(Cargo.class.getDeclaredFields())
        .stream()
        .filter(field -> (field.getType() == String.class
            && Modifier.isStatic(field.getModifiers())
            && Modifier.isFinal(field.getModifiers())
            && Modifier.isPublic(field.getModifiers())))
        .forEach(field -> {
          try {
            ATTRIBUTES.add(field.get(null).toString());
          } catch (Exception e) {
            LOG.error("Cargo 解析错误", e);
          }
        });
  }

  /**
   * Keyed by attribute name. Every instance holds the same key set, and copyTo and compatibleWith
   * rely on this when they look up the other cargo's labels.
   */
  private final Map<String, CargoLabel> cargoLabels = new HashMap<>();

  public Cargo() {
    init();
  }

  private void init() {
    ATTRIBUTES.stream().forEach(attribute -> {
      // Each label asks PolicyFactory.cargo_attrib_str for its policy on every call, passing a
      // null argument.
      cargoLabels.put(attribute, new CargoLabel(attribute) {
        @Override
        public Policy<String, Set<String>> policy() {
          return (Policy<String, Set<String>>) PolicyFactory.cargo_attrib_str.policy(null);
        }
      });
    });
    // Quantity, identifier and description attributes are set to IGNORE so they never block
    // compatibility or equality; all other labels keep the UNIFORM default from CargoLabel.
    cargoLabels.get(CARGO_QUALITY).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(BOX_NUMBER).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(PACKAGE_NUMBER).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(PIECE_NUMBER).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(TOTAL_NUMBER).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(BOX_ID).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(BILL_NUMBER).setMode(AlgorithomMode.IGNORE);
    cargoLabels.get(PRODUCT_DESCRIPTION).setMode(AlgorithomMode.IGNORE);
  }

  public String get(String name) {
    CargoLabel label = cargoLabels.get(name);
    if (label == null) {
      throw new StatusException("类型 " + name + " 在货物中不存在！");
    }
    return cargoLabels.get(name).getValue();
  }

  /**
   * A missing value reads as 0, and a non-numeric one throws NumberFormatException: "12" gives 12,
   * while "abc" throws.
   */
  public int getInt(String name) {
    String value = get(name);
    if (value == null) {
      return 0;
    }
    return Integer.valueOf(value);
  }

  public CargoLabel getLabel(String name) {
    CargoLabel label = cargoLabels.get(name);
    if (label == null) {
      throw new StatusException("类型 " + name + " 在货物中不存在！");
    }
    return label;
  }

  public void set(String name, String value) {
    CargoLabel label = cargoLabels.get(name);
    if (label == null) {
      throw new StatusException("类型 " + name + " 在货物中不存在！");
    }
    label.setValue(value);
  }

  /**
   * Stores the number as its decimal string, so 7 becomes "7" and getInt reads it back.
   */
  public void set(String name, int value) {
    CargoLabel label = cargoLabels.get(name);
    if (label == null) {
      throw new StatusException("类型 " + name + " 在货物中不存在！");
    }
    label.setValue(String.valueOf(value));
  }

  /**
   * Emptying the accepted set makes this label accept any value in compatibleWith until a later
   * setValue or addExpectedValue adds a value again.
   */
  public void mixLabel(String name) {
    CargoLabel label = cargoLabels.get(name);
    if (label == null) {
      throw new StatusException("类型 " + name + " 在货物中不存在！");
    }
    label.clearExpectedValues();
  }

  /**
   * Clears every label the same way, so right after this call compatibleWith accepts any cargo.
   */
  public void mixAllLabels() {
    cargoLabels.values().stream().forEach(label -> label.clearExpectedValues());
  }

  public Collection<CargoLabel> getLabels() {
    return cargoLabels.values();
  }

  /**
   * Overwrites the target's values and accepted sets label by label; label modes are not copied.
   */
  public void copyTo(Cargo cargo) {
    for (String key: cargoLabels.keySet())  {
      cargoLabels.get(key).copyTo(cargo.cargoLabels.get(key));
    }
  }


  /**
   * Checks in one direction only: for each non-IGNORE label here, the other cargo's value must be
   * in this label's accepted set. For example, if the owner here accepts {A, B}, a cargo whose
   * owner is B passes and one whose owner is C fails; the reverse call may give a different
   * answer.
   */
  public boolean compatibleWith(Cargo cargo) {
    for (String key: cargoLabels.keySet())  {
      if (cargoLabels.get(key).getMode() != AlgorithomMode.IGNORE) {
        if (!cargoLabels.get(key).isIn(cargo.get(key))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Widens the accepted set for one attribute without changing its current value.
   */
  public void addExpectedValue(String label, String expectedValue) {
    cargoLabels.get(label).addExpectedValues(expectedValue);
  }

  /**
   * Compares only the current values of this cargo's non-IGNORE labels, null-safely through
   * StringUtils.equals; accepted sets are not compared.
   */
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof Cargo)) {
      return false;
    }
    Cargo mixCargo = (Cargo) obj;
    for (String key: cargoLabels.keySet())  {
      if (cargoLabels.get(key).getMode() != AlgorithomMode.IGNORE) {
        if (!StringUtils.equals(cargoLabels.get(key).getValue(), mixCargo.get(key))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Lists only labels with a non-empty value, one per line, after a header made from the class
   * name.
   */
  @Override
  public String toString() {
    return cargoLabels.values().stream()
        .filter(label -> ( label.getValue() != null && !label.getValue().isEmpty()))
        .map(label -> label.toString())
        .collect(Collectors.joining("\n", getClass().getSimpleName() + ": \n", ""));
  }

}
