package com.ralrazo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's stores are singletons that keep the application (and its databases and preferences)
 * of the test that made them; tests that meet them start them anew.
 */
public final class Singletons {

    /** todo.db's stores and DAOs, and the account whose user they read and write for. */
    public static final Class<?>[] TODO_STORES = {com.nd.todo.task.storage.TodoDatabaseHelper.class,
            com.nd.todo.task.store.TaskStore.class, com.nd.todo.task.TaskManager.class,
            com.nd.todo.task.dao.ScheduleDao.class, com.nd.todo.task.dao.TaskDao.class,
            com.nd.todo.task.ScheduleManager.class, com.ralrazo.manager.ScheduleManager.class,
            com.ralrazo.common.AccountManager.class};

    private Singletons() {
    }

    /**
     * Drops each store's static singleton (its {@code instance}, or a static field of its own type),
     * so its next getInstance builds a new one.
     */
    public static void forget(Class<?>... stores) throws Exception {
        for (Class<?> store : stores) {
            boolean found = false;
            for (Field field : store.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && (field.getName().equals("instance") || field.getType() == store)) {
                    field.setAccessible(true);
                    field.set(null, null);
                    found = true;
                }
            }
            if (!found) {
                throw new NoSuchFieldException(store.getName() + " keeps no singleton");
            }
        }
    }

    /**
     * Stops the weather update thread, the weather tab's task queue (a dead one is replaced on the
     * next task) and the background tasks (the weather notification's refresh) that an earlier test
     * left running: late, they loaded that test's cities into the shared city list or made the next
     * test's store on that test's application; the sign-in's executor
     * (LoginSdk.login), which cleared the next test's login; and waits for the AsyncTasks still
     * running (an avatar's user lookup), one of which renewed the account session that the next
     * test's sign-in had just opened.
     */
    public static void stopBackgroundWork() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.ralrazo.Control.WeatherController$WeatherUpdateThread")
                    || thread.getClass().getName().equals("com.ralrazo.UI.weather.task.TaskQueueThread")) {
                thread.interrupt();
                thread.join(20000);
            }
        }
        for (Field executor : new Field[]{com.nd.calendar.util.ThreadUtil.class.getDeclaredField("executor"),
                com.dalneno.sdk.common.ThreadUtil.class.getDeclaredField("cachedExecutor")}) {
            executor.setAccessible(true);
            if (executor.get(null) != null) {
                ((ExecutorService) executor.get(null)).shutdown();
                ((ExecutorService) executor.get(null)).awaitTermination(20, TimeUnit.SECONDS);
                executor.set(null, null);
            }
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 800 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            Thread.sleep(25);
        }
    }

    /**
     * Waits for the main screen's update check (the thread its MSG_CHECK_APP_STATE starts a second
     * after the window shows). Run on past its test, it queried the calendar provider while no
     * application was set, and the provider Robolectric made then had no context in the next test.
     * Its requests' answers come through the main looper, which is run meanwhile.
     */
    public static void awaitMainScreenChecks() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("com.ralrazo.UI.UIMainActivity$MyHandler$1")) {
                for (int i = 0; i < 1200 && thread.isAlive(); i++) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    thread.join(25);
                }
            }
        }
    }
}
