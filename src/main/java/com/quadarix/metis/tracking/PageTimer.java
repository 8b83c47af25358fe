package com.quadarix.metis.tracking;

/**
 * Measures time on a page minus the spans between pause() and resume().
 */
public class PageTimer
{
    private String pageName;
    private long startTime;
    private long pauseTime;
    private long pausedDuration;
    private long totalDuration;

    public PageTimer(String pageName)
    {
        this.pageName = pageName;
        this.startTime = System.currentTimeMillis();
        // -1 marks "not paused"; resume() adds nothing then.
        this.pauseTime = -1;
        this.pausedDuration = 0;
        this.totalDuration = 0;
    }

    //重置起始时间
    public void restart()
    {
        this.startTime = System.currentTimeMillis();
    }

    //恢复（即计算暂停时间）
    public void resume()
    {
        if (pauseTime > 0) {
            pausedDuration += (System.currentTimeMillis() - pauseTime);
            pauseTime = -1;
        }
    }

    //暂停（即设置暂停开始时间）
    public void pause()
    {
        pauseTime = System.currentTimeMillis();
    }

    //计算总时间
    public void stop()
    {
        // A page left while paused ends its paused span here.
        resume();
        // Total = elapsed since start minus paused time; e.g. 10000 ms since start with 3000 ms
        // paused gives 7000.
        totalDuration = System.currentTimeMillis() - startTime - pausedDuration;
    }

    //获取总时间
    public long getTotalDuration()
    {
        return totalDuration;
    }
}
