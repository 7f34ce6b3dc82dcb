// Stand-in for the "more apps" entry of the k.gcm.lib helper library, which no registry here
// serves: one app of the list.
package k.gcm.lib.model;

public class MoreAppsModel {

    public String title;
    public String description;
    public String icon;
    public String packageName;
}
