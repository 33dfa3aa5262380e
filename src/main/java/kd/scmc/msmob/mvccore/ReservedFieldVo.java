/*
 * Holds thirty nullable slots, six each of text, decimal, whole-number, boolean and date values,
 * which other code fills and reads through paired getters and setters.
 * setReservedFieldsFromAnother copies every slot from a second instance in one call, so a caller
 * can move all reserved values between objects without naming each field. No slot has a default, a
 * check or a range, and no slot depends on another. Each starts as null and holds whatever was
 * last set or copied.
 */
package kd.scmc.msmob.mvccore;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Every field is a boxed type, so an unset slot is null rather than 0 or false. Unboxing such a
 * slot, as in if (vo.getReserved_boolean1()), throws NullPointerException.
 */
public class ReservedFieldVo{
    /**
     * 前台需要更新的预留字段
     * 字符串类型
     */
    private String reserved_string1;
    private String reserved_string2;
    private String reserved_string3;
    private String reserved_string4;
    private String reserved_string5;
    private String reserved_string6;

    /**
     * 金额类型
     */
    private BigDecimal reserved_decimal1;
    private BigDecimal reserved_decimal2;
    private BigDecimal reserved_decimal3;
    private BigDecimal reserved_decimal4;
    private BigDecimal reserved_decimal5;
    private BigDecimal reserved_decimal6;

    /**
     * 整数型
     */
    private Long reserved_long1;
    private Long reserved_long2;
    private Long reserved_long3;
    private Long reserved_long4;
    private Long reserved_long5;
    private Long reserved_long6;

    /**
     * 布尔类型
     */
    private Boolean reserved_boolean1;
    private Boolean reserved_boolean2;
    private Boolean reserved_boolean3;
    private Boolean reserved_boolean4;
    private Boolean reserved_boolean5;
    private Boolean reserved_boolean6;

    /**
     * date类型
     */
    private Date reserved_date1;
    private Date reserved_date2;
    private Date reserved_date3;
    private Date reserved_date4;
    private Date reserved_date5;
    private Date reserved_date6;

    /**
     * 从另一个实例里设置预留字段的值
     */
    public void setReservedFieldsFromAnother(ReservedFieldVo another){
        // The copy is shallow. Strings, decimals, longs and booleans are immutable, so sharing
        // them between the two instances changes nothing, but the six Date slots end up pointing
        // at the same objects as another.
        this.reserved_string1 = another.reserved_string1;
        this.reserved_string2 = another.reserved_string2;
        this.reserved_string3 = another.reserved_string3;
        this.reserved_string4 = another.reserved_string4;
        // reserved_string6 is assigned before reserved_string5 here. The order has no effect,
        // because each line writes a different field.
        this.reserved_string6 = another.reserved_string6;
        this.reserved_string5 = another.reserved_string5;

        this.reserved_decimal1 = another.reserved_decimal1;
        this.reserved_decimal2 = another.reserved_decimal2;
        this.reserved_decimal3 = another.reserved_decimal3;
        this.reserved_decimal4 = another.reserved_decimal4;
        this.reserved_decimal5 = another.reserved_decimal5;
        this.reserved_decimal6 = another.reserved_decimal6;

        this.reserved_long1 = another.reserved_long1;
        this.reserved_long2 = another.reserved_long2;
        this.reserved_long3 = another.reserved_long3;
        this.reserved_long4 = another.reserved_long4;
        this.reserved_long5 = another.reserved_long5;
        this.reserved_long6 = another.reserved_long6;

        this.reserved_boolean1 = another.reserved_boolean1;
        this.reserved_boolean2 = another.reserved_boolean2;
        this.reserved_boolean3 = another.reserved_boolean3;
        this.reserved_boolean4 = another.reserved_boolean4;
        this.reserved_boolean5 = another.reserved_boolean5;
        this.reserved_boolean6 = another.reserved_boolean6;

        this.reserved_date1 = another.reserved_date1;
        this.reserved_date2 = another.reserved_date2;
        this.reserved_date3 = another.reserved_date3;
        this.reserved_date4 = another.reserved_date4;
        this.reserved_date5 = another.reserved_date5;
        this.reserved_date6 = another.reserved_date6;
    }

    /**
     * Each accessor only reads or writes its slot and does not copy, trim or check the value. The
     * accessors for the sixth string, decimal, long and boolean slots are further down, after
     * reserved_boolean5.
     */
    public String getReserved_string1() {
        return reserved_string1;
    }

    public void setReserved_string1(String reserved_string1) {
        this.reserved_string1 = reserved_string1;
    }

    public String getReserved_string2() {
        return reserved_string2;
    }

    public void setReserved_string2(String reserved_string2) {
        this.reserved_string2 = reserved_string2;
    }

    public String getReserved_string3() {
        return reserved_string3;
    }

    public void setReserved_string3(String reserved_string3) {
        this.reserved_string3 = reserved_string3;
    }

    public String getReserved_string4() {
        return reserved_string4;
    }

    public void setReserved_string4(String reserved_string4) {
        this.reserved_string4 = reserved_string4;
    }

    public String getReserved_string5() {
        return reserved_string5;
    }

    public void setReserved_string5(String reserved_string5) {
        this.reserved_string5 = reserved_string5;
    }

    public BigDecimal getReserved_decimal1() {
        return reserved_decimal1;
    }

    public void setReserved_decimal1(BigDecimal reserved_decimal1) {
        this.reserved_decimal1 = reserved_decimal1;
    }

    public BigDecimal getReserved_decimal2() {
        return reserved_decimal2;
    }

    public void setReserved_decimal2(BigDecimal reserved_decimal2) {
        this.reserved_decimal2 = reserved_decimal2;
    }

    public BigDecimal getReserved_decimal3() {
        return reserved_decimal3;
    }

    public void setReserved_decimal3(BigDecimal reserved_decimal3) {
        this.reserved_decimal3 = reserved_decimal3;
    }

    public BigDecimal getReserved_decimal4() {
        return reserved_decimal4;
    }

    public void setReserved_decimal4(BigDecimal reserved_decimal4) {
        this.reserved_decimal4 = reserved_decimal4;
    }

    public BigDecimal getReserved_decimal5() {
        return reserved_decimal5;
    }

    public void setReserved_decimal5(BigDecimal reserved_decimal5) {
        this.reserved_decimal5 = reserved_decimal5;
    }

    public Long getReserved_long1() {
        return reserved_long1;
    }

    public void setReserved_long1(Long reserved_long1) {
        this.reserved_long1 = reserved_long1;
    }

    public Long getReserved_long2() {
        return reserved_long2;
    }

    public void setReserved_long2(Long reserved_long2) {
        this.reserved_long2 = reserved_long2;
    }

    public Long getReserved_long3() {
        return reserved_long3;
    }

    public void setReserved_long3(Long reserved_long3) {
        this.reserved_long3 = reserved_long3;
    }

    public Long getReserved_long4() {
        return reserved_long4;
    }

    public void setReserved_long4(Long reserved_long4) {
        this.reserved_long4 = reserved_long4;
    }

    public Long getReserved_long5() {
        return reserved_long5;
    }

    public void setReserved_long5(Long reserved_long5) {
        this.reserved_long5 = reserved_long5;
    }

    public Boolean getReserved_boolean1() {
        return reserved_boolean1;
    }

    public void setReserved_boolean1(Boolean reserved_boolean1) {
        this.reserved_boolean1 = reserved_boolean1;
    }

    public Boolean getReserved_boolean2() {
        return reserved_boolean2;
    }

    public void setReserved_boolean2(Boolean reserved_boolean2) {
        this.reserved_boolean2 = reserved_boolean2;
    }

    public Boolean getReserved_boolean3() {
        return reserved_boolean3;
    }

    public void setReserved_boolean3(Boolean reserved_boolean3) {
        this.reserved_boolean3 = reserved_boolean3;
    }

    public Boolean getReserved_boolean4() {
        return reserved_boolean4;
    }

    public void setReserved_boolean4(Boolean reserved_boolean4) {
        this.reserved_boolean4 = reserved_boolean4;
    }

    public Boolean getReserved_boolean5() {
        return reserved_boolean5;
    }

    public void setReserved_boolean5(Boolean reserved_boolean5) {
        this.reserved_boolean5 = reserved_boolean5;
    }

    /**
     * The sixth-slot accessors for string, decimal, long and boolean are grouped here, apart from
     * slots one to five of those types.
     */
    public String getReserved_string6() {
        return reserved_string6;
    }

    public void setReserved_string6(String reserved_string6) {
        this.reserved_string6 = reserved_string6;
    }

    public BigDecimal getReserved_decimal6() {
        return reserved_decimal6;
    }

    public void setReserved_decimal6(BigDecimal reserved_decimal6) {
        this.reserved_decimal6 = reserved_decimal6;
    }

    public Long getReserved_long6() {
        return reserved_long6;
    }

    public void setReserved_long6(Long reserved_long6) {
        this.reserved_long6 = reserved_long6;
    }

    public Boolean getReserved_boolean6() {
        return reserved_boolean6;
    }

    public void setReserved_boolean6(Boolean reserved_boolean6) {
        this.reserved_boolean6 = reserved_boolean6;
    }

    /**
     * Date getters return the stored object itself, so calling setTime on the result also changes
     * the value held by this instance.
     */
    public Date getReserved_date1() {
        return reserved_date1;
    }

    public void setReserved_date1(Date reserved_date1) {
        this.reserved_date1 = reserved_date1;
    }

    public Date getReserved_date2() {
        return reserved_date2;
    }

    public void setReserved_date2(Date reserved_date2) {
        this.reserved_date2 = reserved_date2;
    }

    public Date getReserved_date3() {
        return reserved_date3;
    }

    public void setReserved_date3(Date reserved_date3) {
        this.reserved_date3 = reserved_date3;
    }

    public Date getReserved_date4() {
        return reserved_date4;
    }

    public void setReserved_date4(Date reserved_date4) {
        this.reserved_date4 = reserved_date4;
    }

    public Date getReserved_date5() {
        return reserved_date5;
    }

    public void setReserved_date5(Date reserved_date5) {
        this.reserved_date5 = reserved_date5;
    }

    public Date getReserved_date6() {
        return reserved_date6;
    }

    public void setReserved_date6(Date reserved_date6) {
        this.reserved_date6 = reserved_date6;
    }
}
