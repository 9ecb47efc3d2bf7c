// Stand-in for the platform's kd.bos.form.control.Button: a button that counts its clicks and tells its click
// listeners.
package kd.bos.form.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Button {
    private final String key;
    private final List<Runnable> clickListeners = new CopyOnWriteArrayList<>();
    private int clickCount;

    public Button(String key) {
        this.key = key;
    }

    public void click() {
        clickCount++;
        clickListeners.forEach(Runnable::run);
    }

    /** Stand-in accessor: the button's key. */
    public String getKey() {
        return key;
    }

    /** Stand-in accessor: runs listener on every click (what a plug-in's click handler would do). */
    public void addClickListener(Runnable listener) {
        clickListeners.add(listener);
    }

    /** Stand-in accessor: how often the button was clicked. */
    public int getClickCount() {
        return clickCount;
    }
}
