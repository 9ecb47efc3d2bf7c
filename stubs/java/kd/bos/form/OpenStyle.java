// Stand-in for the platform's open style of a form (reached through FormShowParameter.getOpenStyle()).
package kd.bos.form;

public class OpenStyle {
    public void setShowType(ShowType showType) {
    }
}
