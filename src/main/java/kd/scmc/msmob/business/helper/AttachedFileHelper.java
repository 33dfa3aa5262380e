/*
 * Moves a mobile bill's attachments into the file service under the PC entity key and the PC bill
 * id. checkAttacheFile walks the attachment panel rows. It drops any temporary upload that is no
 * longer in the temp-file cache and copies the others to the file service, replacing each row's
 * url with the stored path. If anything expired, it shows one error listing the expired names and
 * returns false. saveAttacheFile copies every row without that check and then uploads the whole
 * updated list as the bill's attachment data.
 */
package kd.scmc.msmob.business.helper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.common.consts.BillTplConst;
import kd.scmc.msmob.plugin.tpl.basetpl.AbstractMobBillInfoPlugin;

/**
 * 附件保存操作
 */
public class AttachedFileHelper extends AbstractMobBillPlugIn {

    /**
     * 检查临时附件是否已过期，未过期的临时附件保存到文件服务，过期的从附件面板移除并提示
     *
     * @param mAbstractMobBillInfoPlugin 移动单据插件
     * @param mPCId PC单据id
     * @return 没有过期附件时返回true
     */
    public static boolean checkAttacheFile(AbstractMobBillInfoPlugin mAbstractMobBillInfoPlugin, String mPCId) {
        AttachmentPanel mAttachmentPanel = (AttachmentPanel) mAbstractMobBillInfoPlugin.getControl(BillTplConst.ATTACHMENT_PANEL_AP);
        if (mAttachmentPanel != null) {
            List<Map<String, Object>> mAttachmentLinks = mAttachmentPanel.getAttachmentData();
            if (!mAttachmentLinks.isEmpty()) {
                Iterator<Map<String, Object>> mAttachmentLinksIterator = mAttachmentLinks.iterator();
                boolean checkExpired = false;
                StringBuilder expireAttachName = new StringBuilder();
                // The temp-file cache is used only to test whether each uploaded file still
                // exists.
                TempFileCache downLoad = CacheFactory.getCommonCacheFactory().getTempFileCache();
                while (mAttachmentLinksIterator.hasNext()) {
                    Map<String, Object> mNextAttach = mAttachmentLinksIterator.next();
                    MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(mAbstractMobBillInfoPlugin.getPcEntityKey());
                    String mAppId = dataEntityType.getAppId();
                    String url = mNextAttach.get("url").toString();
                    // Only a url containing both configKey and the &kdedcba marker is treated as a
                    // temporary upload. Other rows keep their url and are not saved here.
                    if (StringUtils.isNotBlank(url) && url.contains("configKey") && url.contains("&kdedcba")) {
                        //如果临时文件缓存中已不存在该文件，则提示错误
                        String urlRemoveParam = url.substring(0, url.indexOf("&kdedcba"));
                        if (!downLoad.exists(urlRemoveParam)) {
                            expireAttachName.append(mNextAttach.get("name")).append("\r\n");
                            checkExpired = true;
                            // An expired row is removed both from the list being iterated and from
                            // the panel, so it is neither saved nor shown again. Its name is added
                            // to the message buffer on its own line.
                            mAttachmentLinksIterator.remove();
                            mAttachmentPanel.remove(mNextAttach);
                            continue;
                        }
                        String name = (String) mNextAttach.get("name");
                        // Copies the temp file into the file service under the PC entity's app,
                        // the entity key and the bill id. The returned path overwrites the row's
                        // url in the same map.
                        String path = AttachmentServiceHelper.saveTempToFileService(url, mAppId, mAbstractMobBillInfoPlugin.getPcEntityKey(), mPCId, name);
                        mNextAttach.put("url", path);
                    }
                }
                if (checkExpired) {
                    // The %s slot receives every expired name, each followed by CRLF.
                    String errorMsg = ResManager.loadKDString("\u9644\u4ef6%s\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20\u3002", "MobBillEditTplPlugin_15", "scmc-msmob-form", new Object[]{expireAttachName});
                    mAbstractMobBillInfoPlugin.getView().showErrorNotification(errorMsg);
                    // Rows already copied in this pass keep their rewritten urls even though false
                    // is returned.
                    return false;
                }
            }

        }
        return true;
    }

    public static void saveAttacheFile(AttachmentPanel mAttachmentPanel, String mPCEntityKey, String mPCId) {
        if (mAttachmentPanel != null) {
            List<Map<String, Object>> mAttachmentLinks = mAttachmentPanel.getAttachmentData();
            if (!mAttachmentLinks.isEmpty()) {
                // Unlike checkAttacheFile, every row goes to saveTempToFileService, with no url
                // filter and no expiry check.
                for (Map<String, Object> mAttachmentLink : mAttachmentLinks) {
                    MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(mPCEntityKey);
                    String mAppId = dataEntityType.getAppId();
                    String url = mAttachmentLink.get("url").toString();
                    String name = (String) mAttachmentLink.get("name");
                    String path = AttachmentServiceHelper.saveTempToFileService(url, mAppId, mPCEntityKey, mPCId, name);
                    mAttachmentLink.put("url", path);
                }
                //回写附件信息
                AttachmentServiceHelper.upload(mPCEntityKey, mPCId, "attachmentpanel", mAttachmentLinks);
            }
        }
    }
}
