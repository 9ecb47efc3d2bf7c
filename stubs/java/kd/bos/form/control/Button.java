// Stand-in for the platform's kd.bos.form.control.Button: a button that tells its click listeners when clicked.
package kd.bos.form.control;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Button {
    private final List<Runnable> clickListeners = new CopyOnWriteArrayList<>();

    public void click() {
        clickListeners.forEach(Runnable::run);
    }

    /** Stand-in accessor: runs listener on every click (what a plug-in's click handler would do). */
    public void addClickListener(Runnable listener) {
        clickListeners.add(listener);
    }
}
