// Stand-in for the platform's kd.bos.lang.Lang: the current language, always zh_CN here.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
