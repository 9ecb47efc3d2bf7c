// Stand-in for the platform's open style of a form (reached through FormShowParameter.getOpenStyle()).
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /** Stand-in accessor: how the form is to be shown. */
    public ShowType getShowType() {
        return showType;
    }
}
