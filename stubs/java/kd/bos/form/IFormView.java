// Stand-in for the platform's kd.bos.form.IFormView: a form view as its callers drive it (StandinFormView records
// what it is asked to do).
package kd.bos.form;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    void initialize(FormShowParameter parameter);

    <T> void addService(Class<T> type, T service);

    IDataModel getModel();

    IPageCache getPageCache();

    Object getControl(String key);

    void showForm(FormShowParameter parameter);

    void showTipNotification(String message);

    void openUrl(String url);

    void download(String url);

    /** Actions the view sends to the client, each a map {a: action name, p: [arguments]}. */
    List<Object> getActionResult();

    void close();
}
