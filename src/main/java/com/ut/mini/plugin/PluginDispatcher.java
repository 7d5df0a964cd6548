/*
 * Routes integer-coded events to registered PluginListener objects, either calling them on the
 * dispatching thread or queuing them onto one background HandlerThread. The shared instance keeps
 * two lists: plugins holds every registered listener, and directPlugins holds the ones registered
 * as synchronous; register, unregister and dispatchEvent are all synchronized on that instance.
 * dispatchEvent starts the worker on its first call and filters listeners by the event types they
 * report. For queued delivery it wraps type, data and listener in a PluginMessage sent with what =
 * 1, which the worker's handleMessage unpacks.
 */
package com.ut.mini.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PluginDispatcher {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static PluginDispatcher instance = new PluginDispatcher();
    private HandlerThread worker = null;
    /**
     * Both worker and handler stay null until the first dispatchEvent; a null handler is the
     * signal to start the thread.
     */
    private Handler handler = null;
    /**
     * Listeners here are called on the dispatching thread; register adds to this list only after
     * adding to plugins.
     */
    private List<PluginListener> directPlugins = new LinkedList<PluginListener>();
    private List<PluginListener> plugins = new LinkedList<PluginListener>();

    private PluginDispatcher() {
    }

    public static PluginDispatcher getInstance() {

        return instance;
    }

    private void startWorker() {
        worker = new HandlerThread("UT-PLUGIN-ASYNC");
        worker.start();
        // Bound to the worker's Looper, so handleMessage runs on the worker thread, one message at
        // a time in the order sent.
        handler = new Handler(worker.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Only a PluginMessage carries a listener; any other object sent with what
                        // 1 is dropped.
                        if (msg.obj instanceof PluginMessage) {
                            PluginMessage pluginMsg = (PluginMessage) msg.obj;
                            PluginListener plugin = pluginMsg.getListener();
                            int eventType = pluginMsg.getType();
                            Object eventData = pluginMsg.getData();
                            if (plugin != null) {
                                try {
                                    // Throwables from a queued listener are swallowed, so the
                                    // worker thread keeps processing later messages.
                                    plugin.onEvent(eventType, eventData);
                                } catch (Throwable e) {
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 注册插件类
     *
     * @param plu           插件类
     * @param isAsyncPlugin true 插件事件处理回调会在异步线程排队执行。
     *                      false 插件事件处理回调是在当前线程立即执行
     */
    public synchronized void register(PluginListener plu, boolean isAsyncPlugin) {
        // Duplicates are ignored, so the mode chosen at first registration sticks: registering the
        // same listener again with isAsyncPlugin false after true leaves it queued.
        if (plu != null && !plugins.contains(plu)) {
            plugins.add(plu);
            if (!isAsyncPlugin) {
                directPlugins.add(plu);
            }
        }
    }

    public synchronized void unregister(PluginListener plu) {
        if (plu != null && plugins.contains(plu)) {
            plugins.remove(plu);
        }
        // Checked independently of plugins, so the listener is removed from both lists.
        if (directPlugins != null && directPlugins.contains(plu)) {
            directPlugins.remove(plu);
        }
    }

    /**
     * Returns true when type appears anywhere in supportEvents; a null or empty array gives false.
     * Example: type 3 with {1, 3, 3} gives true.
     */
    private boolean supportsType(int type, int[] supportEvents) {
        boolean result = false;
        if (supportEvents != null) {
            for (int i : supportEvents) {
                if (i == type) {
                    result = true;
                }
            }
        }
        return result;
    }

    public synchronized boolean dispatchEvent(int eventId, Object args) {
        boolean result = false;
        // Only the first dispatch creates the worker thread; later calls reuse it.
        if (handler == null) {
            startWorker();
        }

        if (this.plugins.size() > 0) {
            for (Iterator<PluginListener> iter = this.plugins.iterator(); iter.hasNext(); ) {
                PluginListener plu = iter.next();
                int[] supportEvents = plu.getEventTypes();
                if (supportEvents != null && supportsType(eventId, supportEvents)) {
                    // Event id 1 is delivered synchronously to every listener that accepts it,
                    // even ones registered as async; other ids are synchronous only for
                    // directPlugins members.
                    if (eventId == 1 || (directPlugins != null && directPlugins.contains(plu))) {
                        // 立即执行。
                        try {
                            // Runs on the caller's thread while the dispatcher lock is held, so
                            // other register, unregister or dispatch calls wait until it returns.
                            plu.onEvent(eventId, args);
                            // Set only after onEvent returns, so a throwing synchronous listener
                            // does not count as delivered.
                            result = true;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    } else {
                        PluginMessage msg = new PluginMessage();
                        msg.setType(eventId);
                        msg.setData(args);
                        msg.setListener(plu);

                        // what = 1 is the only case handleMessage acts on.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = msg;
                        handler.sendMessage(message);
                        // True here means queued, not that the listener has run.
                        result = true;
                    }
                }
            }
        }
        // True when at least one listener ran without throwing or was queued; false when no
        // registered listener accepts eventId.
        return result;
    }

    /**
     * Carries one queued delivery from dispatchEvent to the worker thread.
     */
    private static class PluginMessage {
        private int type = 0;
        private Object data = null;
        private PluginListener listener = null;

        public PluginMessage() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public PluginListener getListener() {
            return listener;
        }

        public void setListener(PluginListener listener) {
            this.listener = listener;
        }
    }

}
