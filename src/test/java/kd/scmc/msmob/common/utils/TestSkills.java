package kd.scmc.msmob.common.utils;

import kd.bos.form.IFormView;
import kd.scmc.msmob.plugin.op.skill.ISkill;
import kd.scmc.msmob.pojo.QrCodeResult;

/** Skill classes of a caller (msmob_skill.plugin_classpath): each tells which ran, on what type of code. */
public final class TestSkills {
    private TestSkills() {
    }

    /**
     * Subclasses differ only in name, and that name is what the tip shows.
     */
    public abstract static class Shown implements ISkill {
        @Override
        public void handle(IFormView view, QrCodeResult result) {
            // For example "Stock material": the skill's simple class name, then the scanned code
            // type.
            view.showTipNotification(getClass().getSimpleName() + " " + result.getCodeType());
        }
    }

    public static class Stock extends Shown {
    }

    public static class Price extends Shown {
    }

    public static class Move extends Shown {
    }

    public static class Count extends Shown {
    }
}
