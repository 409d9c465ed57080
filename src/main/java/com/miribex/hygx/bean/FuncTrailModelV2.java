/*
 * Serializable holder of a status, a message, a total allowed count and a used count.
 */
package com.miribex.hygx.bean;

import java.io.Serializable;

public class FuncTrailModelV2 implements Serializable {

    public String Message;
    public int Status;
    public int TotalCanUseCount;
    public int UsedCount;
}
