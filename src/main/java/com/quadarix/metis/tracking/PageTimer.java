package com.quadarix.metis.tracking;

/**
 * Measures time on a page minus the spans between resume() and pause().
 */
public class PageTimer
{
    private String pageName;
    private long startTime;
    private long resumeTime;
    private long activeDuration;
    private long totalDuration;

    public PageTimer(String pageName)
    {
        this.pageName = pageName;
        this.startTime = System.currentTimeMillis();
        // -1 marks "not resumed"; pause() adds nothing then.
        this.resumeTime = -1;
        this.activeDuration = 0;
        this.totalDuration = 0;
    }

    //重置起始时间
    public void restart()
    {
        this.startTime = System.currentTimeMillis();
    }

    //恢复（即设置恢复开始时间）
    public void resume()
    {
        resumeTime = System.currentTimeMillis();
    }

    //暂停（即计算活动时间）
    public void pause()
    {
        if (resumeTime > 0) {
            activeDuration += (System.currentTimeMillis() - resumeTime);
            resumeTime = -1;
        }
    }

    //计算总时间
    public void stop()
    {
        // Total = elapsed since start minus active time; e.g. 10000 ms since start with 3000 ms
        // active gives 7000.
        totalDuration = System.currentTimeMillis() - startTime - activeDuration;
    }

    //获取总时间
    public long getTotalDuration()
    {
        return totalDuration;
    }
}
