// Stand-in for the platform's kd.bos.metadata.devportal.AppMetadata: an app (a bos_devportal_bizapp row) with its
// menus, as AppMetaServiceHelper loads and saves it; the menu list is live.
package kd.bos.metadata.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.devportal.AppMenuElement;

public class AppMetadata {
    private final String id;
    private final String number;
    private final List<AppMenuElement> appMenus = new ArrayList<>();

    public AppMetadata(String id, String number) {
        this.id = id;
        this.number = number;
    }

    public List<AppMenuElement> getAppMenus() {
        return appMenus;
    }

    /** Stand-in accessor: the app's id. */
    public String getId() {
        return id;
    }

    /** Stand-in accessor: the app's number. */
    public String getNumber() {
        return number;
    }
}
