package unnamed;

import main.AppInfo;

final class ClearCacheAction implements Action {
    public final void perform() {
        // Only the avatar records are deleted.
        AvatarStore.deleteAvatarRecords();
        AppInfo.showMessage("Đã xóa bộ nhớ tạm.");
    }
}
