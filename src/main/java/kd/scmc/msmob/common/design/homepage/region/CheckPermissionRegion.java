/*
 * Base for regions that decide visibility by permission. Subclasses return a map from card or
 * region key to an allowed flag. sortControl reorders a list of controls to match the order of the
 * selected card entries, then removes the controls that have no entry.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;
import kd.bos.metadata.form.ControlAp;
import kd.scmc.msmob.pojo.CardEntry;

import org.apache.commons.collections.CollectionUtils;

public abstract class CheckPermissionRegion extends RegionRelationShip {

    public CheckPermissionRegion(String id, String parentId, String homePageId, IFormView view) {
        super(id, parentId, homePageId, view);
    }

    public abstract Map<String, Boolean> checkPermission();

    /**
     * 页面 Control 根据cardItem 排序
     * 静态和扩展的移动删除
     *
     * @param cardEntries cardEntries
     * @param controlAps  controlAps
     */
    protected <T extends ControlAp<?>> void sortControl(List<CardEntry> cardEntries, List<T> controlAps) {
        if (CollectionUtils.isNotEmpty(cardEntries) && CollectionUtils.isNotEmpty(controlAps)) {
            // The comparator ranks each control by the index of its entry; a control without an
            // entry gets -1 and sorts first, then is removed just below. Example: entries [C, A]
            // turn controls [A, B, C] into [B, C, A], and removing B leaves [C, A].
            controlAps.sort((previous, last) -> {
                CardEntry previousEntry = cardEntries.stream().filter(item -> previous.getKey().equals(item.getId())).findAny().orElse(null);
                CardEntry lastEntry = cardEntries.stream().filter(item -> last.getKey().equals(item.getId())).findAny().orElse(null);
                return cardEntries.indexOf(previousEntry) - cardEntries.indexOf(lastEntry);
            });
        }
        // This runs even when either list is empty, so an empty cardEntries removes every control.
        controlAps.removeIf(a -> !cardEntries.stream().map(CardEntry::getId).collect(Collectors.toList()).contains(a.getKey()));
    }
}
