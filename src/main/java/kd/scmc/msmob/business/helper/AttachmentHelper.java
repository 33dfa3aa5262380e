/*
 * Blocks save-like actions while an attachment or an image is still uploading on the current page.
 * It reads two page-cache flags keyed by page id, and shows an error when either flag is set.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public class AttachmentHelper {

    public static boolean checkAttachmentSaveOrNot(IFormView view) {
        IPageCache cache = view.getService(IPageCache.class);
        String pageId = view.getPageId();
        // The two keys differ in form: the attachment key has no colon before the page id, and the
        // image key has one.
        String uploadingAtt = cache.get("UploadingAtt" + pageId);
        String uploadingImg = cache.get("UploadingImg:" + pageId);
        //正在上传的附件也需阻塞用户保存单据、提交、暂存等操作
        boolean ifAttUploading = StringUtils.isNotBlank(uploadingAtt) || StringUtils.isNotBlank(uploadingImg);

        if (ifAttUploading) {
            view.showErrorNotification(ResManager.loadKDString("\u9644\u4ef6\u4e0a\u4f20\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002", "AttachmentHelper_1", "scmc-msmob-form"));
        }

        // Callers must stop their operation when this is true; the user has already been shown the
        // error.
        return ifAttUploading;
    }
}
