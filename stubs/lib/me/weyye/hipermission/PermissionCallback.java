// Stand-in for HiPermission's PermissionCallback (library not served here): the answers to a request,
// per permission (its position in the list given), then onFinish; onClose when it was dismissed.
package me.weyye.hipermission;

public interface PermissionCallback {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
