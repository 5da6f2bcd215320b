package com.ixderia.sgsdkproject.sgtool;

import java.math.BigDecimal;

/**
 * 金额单位转换
 */
public class AmountUtils {

    /**
     * 分转元，如 "600" -> "6.00"
     *
     * @throws NumberFormatException when pAmount is not a number
     */
    public static String changeF2Y(String pAmount) {
        return new BigDecimal(pAmount.trim()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
