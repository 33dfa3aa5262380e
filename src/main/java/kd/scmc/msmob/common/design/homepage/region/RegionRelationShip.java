/*
 * Base type for home page regions. It holds the view, the region's container control key, the
 * parent region id and the home page id. Subclasses implement buildControl, which shapes the
 * runtime controls, and buildCardData, which fills the user's card settings.
 */
package kd.scmc.msmob.common.design.homepage.region;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.ContainerAp;
import kd.scmc.msmob.pojo.Card;
import kd.scmc.msmob.pojo.CardData;

public abstract class RegionRelationShip {
    private final IFormView view;
    //区域id，为页面各区域容器控件
    private final String regionId;

    //父控件
    private final String homePageRegionId;

    public String getHomePageId() {
        return homePageId;
    }
    private final String homePageId;

    public RegionRelationShip(String id, String homePageRegionId, String homePageId,IFormView view) {
        this.regionId = id;
        this.homePageRegionId = homePageRegionId;
        this.homePageId = homePageId;
        this.view = view;
    }

    public IFormView getView() {
        return this.view;
    }
    public String getHomePageRegionId() {
        return this.homePageRegionId;
    }

    public String getRegionId() {
        return this.regionId;
    }

    public abstract void buildControl(ContainerAp<?> homePageContainer,CardData setting,
                                      IFormView view);

    public abstract void buildCardData(CardData setting, IFormView view, Boolean isPresent);

    /**
     * Creates an empty card for the given id, with a null title and empty selected and
     * not-selected entry lists.
     */
    public Card buildDataCard(String id) {
        return new Card(id, null, new ArrayList<>(4), new ArrayList<>(4));
    }

    /**
     * Reads the "org" field from the view's model and returns its id, or null when no org is set.
     */
    public Long getOrgId() {
        DynamicObject org = (DynamicObject) getView().getModel().getValue("org");
        return org == null ? null : org.getLong("id");
    }
}
