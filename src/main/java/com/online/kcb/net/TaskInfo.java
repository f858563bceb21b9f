/*
 * Mutable holder for one request's outcome. The constructor fills name, priority, url and tag;
 * result is filled later through setResult and stays null until then. Only name and result can be
 * changed after construction.
 */
package com.online.kcb.net;

/**
 * The outcome of one request: name is the command, priority the server's code (0 = success, -1 =
 * the server could not be reached), url the server's message (getMessage gives the same text),
 * tag the whole reply and result the params that were sent.
 */
public class TaskInfo
{
    private String name;
    private int priority;
    private String url;
    private Object tag;
    /**
     * Filled only through setResult after construction.
     */
    private Object result;

    public TaskInfo(String name, int priority, String url, Object tag)
    {
        this.name = name;
        this.priority = priority;
        this.url = url;
        this.tag = tag;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Reads the same url field as getUrl.
     */
    public String getMessage()
    {
        return url;
    }

    public Object getTag()
    {
        return tag;
    }

    public Object getResult()
    {
        return result;
    }

    public void setResult(Object result)
    {
        this.result = result;
    }
}
