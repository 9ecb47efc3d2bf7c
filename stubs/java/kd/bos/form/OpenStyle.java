// Stand-in for the platform's open style of a form (reached through FormShowParameter.getOpenStyle()).
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /** How the form opens, as the view that shows it reads it. */
    public ShowType getShowType() {
        return showType;
    }
}
