// Stand-in for the platform's form view (the form engine's IFormView): it shows nothing and records what it is
// asked — forms to show, tips, URLs to open or download (also as {a, p} action results) — and holds its model,
// page cache, services and controls.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.StandinDataModel;
import kd.bos.mvc.cache.PageCache;

public class StandinFormView implements IFormView {
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, Object> controls = new HashMap<>();
    private final IDataModel model = new StandinDataModel();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();
    private final List<String> downloadUrls = new ArrayList<>();
    private final List<Object> actionResult = new ArrayList<>();
    private FormShowParameter formShowParameter;

    @Override
    public void initialize(FormShowParameter parameter) {
        this.formShowParameter = parameter;
    }

    @Override
    public <T> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    /** The IPageCache service added to this view; one is made for the view's page when none was added. */
    @Override
    public IPageCache getPageCache() {
        return (IPageCache) services.computeIfAbsent(IPageCache.class,
                t -> new PageCache(formShowParameter == null ? "" : formShowParameter.getPageId()));
    }

    /** The control put under key with putControl, or null. */
    @Override
    public Object getControl(String key) {
        return controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void openUrl(String url) {
        openedUrls.add(url);
        actionResult.add(action("openUrl", url));
    }

    @Override
    public void download(String url) {
        downloadUrls.add(url);
        actionResult.add(action("download", url));
    }

    @Override
    public List<Object> getActionResult() {
        return actionResult;
    }

    @Override
    public void close() {
    }

    private static Map<String, Object> action(String name, Object... args) {
        Map<String, Object> action = new HashMap<>();
        action.put("a", name);
        action.put("p", new ArrayList<>(List.of(args)));
        return action;
    }

    /** Stand-in accessor: puts a control (Button, TreeView...) on the view under its key. */
    public void putControl(String key, Object control) {
        controls.put(key, control);
    }

    /** Stand-in accessor: the parameters of the forms shown from this view, in order. */
    public List<FormShowParameter> getShownForms() {
        return Collections.unmodifiableList(shownForms);
    }

    /** Stand-in accessor: the tip notifications shown, in order. */
    public List<String> getTipNotifications() {
        return Collections.unmodifiableList(tipNotifications);
    }

    /** Stand-in accessor: the URLs opened, in order. */
    public List<String> getOpenedUrls() {
        return Collections.unmodifiableList(openedUrls);
    }

    /** Stand-in accessor: the URLs downloaded, in order. */
    public List<String> getDownloadUrls() {
        return Collections.unmodifiableList(downloadUrls);
    }
}
