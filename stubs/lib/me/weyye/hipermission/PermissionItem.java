// Stand-in for HiPermission's PermissionItem (library not served here): a permission with its
// display name and icon.
package me.weyye.hipermission;

public class PermissionItem {

    public String permission;
    public String permissionName;
    public int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
