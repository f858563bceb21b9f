/*
 * Mutable value object with two public fields and no behaviour.
 */
package com.online.kcb.event;

/**
 * What DatabaseManager tells its observers after a write: the kind of change and the table.
 */
public class DataChangeEvent
{
    public int type;
    public String table;
}
