/*
 * Runs one configuration load off the calling thread: it builds a ResponseBuilder with fixed
 * threshold and mode and passes it the context, text and settings set on this thread.
 */
package app.chatrobot.reply;

import android.content.Context;

import app.chat.ui.AppPreferences;
import app.chatrobot.config.ResponseBuilder;

// 配置加载线程
public final class ConfigLoadThread extends Thread
{
    // 运行时环境
    public Context context;
    public String text;
    // 存储的配置对象
    public AppPreferences settings;

    @Override
    public void run() {
        ResponseBuilder config = new ResponseBuilder();
        config.threshold = 0.0F;
        config.mode = 1001;
        // A load failure is only printed, so run still ends normally and the caller gets no
        // signal.
        try {
            config.load(context, text, settings);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.run();
    }
}
