package app.chatrobot.ui;

/**
 * 类型为 0 时执行 IconCache 的待处理任务并清除调度标记。
 */

public final class DispatchRunnable implements Runnable {

    public final int context;

    public DispatchRunnable(int i) {
        this.context = i;
    }

    @Override
    public final void run() {
        switch (this.context) {
            case 0:
                // The finally block clears the flag even if the task throws, so schedulePending
                // can post again later.
                try {
                    Runnable activity = IconCache.pendingTask;
                    if (activity != null) {
                        activity.run();
                    }
                    return;
                } finally {
                    IconCache.taskScheduled = false;
                }
            default:
                // Any non-zero type goes here.
        }
    }
}
