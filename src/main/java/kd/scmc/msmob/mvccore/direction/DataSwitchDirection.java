/*
 * Works out which entry index to step to when moving backward or forward through a page's entries.
 * The result is either the new index or a localized message when the step would leave the range 0
 * to entryCount - 1. Each constant does its own bound check.
 */
package kd.scmc.msmob.mvccore.direction;

import kd.bos.dataentity.resource.ResManager;

/**
 * 实现MVC框架切换的枚举。
 */
public enum DataSwitchDirection {

    PREVIOUS {
        @SuppressWarnings("boxing")
        public SwitchResult getSwitchedIndex(int currentEntryIndex, int entryCount) {
            // With currentEntryIndex 0 this gives -1, so the first entry reports failure instead
            // of wrapping around to the end.
            int i = currentEntryIndex - 1;
            if(i < 0) {
                String msg = String.format(ResManager.loadKDString("已经是第一个。", "DataSwitchDirection_1", "scmc-msmob-form"));
                return SwitchResult.fail(msg);
            }
            return SwitchResult.success(i);
        }
    },

    NEXT {
        @SuppressWarnings("boxing")
        public SwitchResult getSwitchedIndex(int currentEntryIndex, int entryCount) {
            int i = currentEntryIndex + 1;
            // With 5 entries and index 4, i becomes 5 and fails; with entryCount 0 every step
            // forward fails.
            if(i >= entryCount) {
                String msg = String.format(ResManager.loadKDString("已经是最后一个。", "DataSwitchDirection_0", "scmc-msmob-form"));
                return SwitchResult.fail(msg);
            }
            return SwitchResult.success(i);
        }
    };

    public abstract SwitchResult getSwitchedIndex(int currentEntryIndex, int entryCount);
}
