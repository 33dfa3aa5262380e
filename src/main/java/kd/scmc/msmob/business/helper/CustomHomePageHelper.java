/*
 * Reads mobile form metadata by form number and extracts the block-menu items shown on a mobile
 * home page. The items come either from a named MBlockMenuAp control on the home page form or from
 * the top-level items of a separate "more" form. getAllMenuItems is the hub: it joins the home
 * page items with the more-form items, removes duplicate keys and invisible items, and the key,
 * ext and permission methods all filter its result. Each call rereads metadata through
 * getFormMetaData and keeps no state between calls. The menu items returned are new objects
 * carrying seven properties taken from the metadata items.
 */
package kd.scmc.msmob.business.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.mcontrol.MBlockMenuAp;
import kd.bos.metadata.form.mcontrol.MBlockMenuItemAp;

public class CustomHomePageHelper {

    /**
     * 根据控件对象的key获取该控件对象，只能是当前容器控件的子节点
     * 该方法会递归搜索子节点，只要存在当前命名标识的控件，就一定能找到，且不会因为布局层级不同导致无法命中
     *
     * @param containerAp 容器控件项
     * @param controlKey  控件Id/key
     * @return ControlAp<?>
     */
    public static ControlAp<?> getChildControlAp(ContainerAp<?> containerAp, String controlKey) {
        // Search is depth-first in item order: a container's own children are scanned before that
        // container's later siblings, and the first control whose key matches is returned.
        List<ControlAp<?>> items = containerAp.getItems();
        for (ControlAp<?> item : items) {
            if (item.getKey().equals(controlKey)) {
                return item;
            }
            if (item instanceof ContainerAp) {
                ControlAp<?> controlAp = getChildControlAp((ContainerAp<?>) item, controlKey);
                if (controlAp != null) {
                    return controlAp;
                }
            }
        }
        // Null means no control at any depth under this container has the key.
        return null;
    }

    /**
     * 获取多级菜单的菜单项
     * 先将子表单的所有对象转换成 MBlockMenuItemAp，然后筛选有效的节点转换成 MBlockMenuItemAp 列表返回
     * 所需的MBlockMenuItemAp字段包括：key、name、imageKey、isExt、hidden、visible、invisible
     *
     * @return List<MBlockMenuItemAp>
     */
    public static List<MBlockMenuItemAp> getMorePageMenuItemAps(String formKey) {
        FormMetadata formMetadata = getFormMetaData(formKey);
        // 如果子表单不存在，返回空的列表，防止报错
        if (formMetadata == null) {
            return new ArrayList<>(0);
        }
        // Only direct items of the form are considered; menu items nested inside containers are
        // not collected by convertToMenuItemAps.
        List<ControlAp<?>> metadataItems = formMetadata.getItems();
        List<MBlockMenuItemAp> allMenuItems = convertToMenuItemAps(metadataItems);
        return buildBlockMenuItemAps(allMenuItems);
    }

    /**
     * 根据控件key获取控件名称
     * 它不收集表单下的控件，只在表单下第一级中获取，找不到返回默认空字符串
     *
     * @param id           控件key
     * @param formMetadata 表单对象
     * @return 控件名称
     */
    public static String getControlName(String id, FormMetadata formMetadata) {
        if (formMetadata == null) {
            return "";
        }
        // Match is on the exact key; the first matching direct item wins and nested controls are
        // not searched.
        ControlAp<?> controlAp = formMetadata.getItems().stream().filter(item -> item.getKey().equals(id))
                .findFirst().orElse(null);
        return controlAp != null ? controlAp.getName().getLocaleValue() : "";
    }

    /**
     * 转换成菜单项列表
     * 过滤掉非菜单项控件，仅汇总直接在列表下的且为菜单项的控件
     *
     * @return List<MBlockMenuItemAp>
     */
    public static List<MBlockMenuItemAp> convertToMenuItemAps(List<ControlAp<?>> metadataItems) {
        List<MBlockMenuItemAp> menuItemsAp = new ArrayList<>(8);
        // Non-menu controls are dropped, and the menu items keep their original order; an empty
        // input gives an empty list.
        metadataItems.forEach(item -> {
            if (item instanceof MBlockMenuItemAp) {
                menuItemsAp.add((MBlockMenuItemAp) item);
            }
        });
        return menuItemsAp;
    }

    /**
     * 获取主页多块菜单控件下的菜单项列表
     *
     * @return List<MBlockMenuItemAp>
     */
    public static List<MBlockMenuItemAp> getHomePageMenuItemsAp(String homePageMenuKey, String homePageKey) {
        MBlockMenuAp controlAp = getHomePageMenuAp(homePageMenuKey, homePageKey);
        if (controlAp == null) {
            return new ArrayList<>();
        }
        // Only the block menu's own items are converted, not the whole form's, so only items
        // placed directly in this menu count.
        List<MBlockMenuItemAp> mBlockMenuItemAps = convertToMenuItemAps(controlAp.getItems());
        return buildBlockMenuItemAps(mBlockMenuItemAps);
    }

    /**
     * 获取移动端主页配置的某个多块菜单控件
     *
     * @return MBlockMenuAp
     */
    public static MBlockMenuAp getHomePageMenuAp(String menuApKey, String homePageKey) {
        FormMetadata mainMeta = getFormMetaData(homePageKey);
        if (mainMeta == null) {
            return null;
        }
        // Only direct items of the home page form are compared with menuApKey; the matching item
        // is cast to MBlockMenuAp, and null is returned when no item has that key.
        return (MBlockMenuAp) mainMeta.getItems().stream().filter(menuItem -> menuApKey.equals(menuItem.getKey())).findAny()
                .orElse(null);
    }

    private static List<MBlockMenuItemAp> buildBlockMenuItemAps(List<MBlockMenuItemAp> mBlockMenuItemAps) {
        // Each source item becomes a new MBlockMenuItemAp with only image key, key, name, ext,
        // hidden, visible and invisible set; setters later called on a result object do not change
        // the metadata item it came from.
        return mBlockMenuItemAps.stream().map(item -> {
            MBlockMenuItemAp mBlockMenuItemAp = new MBlockMenuItemAp();
            mBlockMenuItemAp.setImageKey(item.getImageKey());
            mBlockMenuItemAp.setKey(item.getKey());
            mBlockMenuItemAp.setName(item.getName());
            mBlockMenuItemAp.setExt(item.isExt());
            mBlockMenuItemAp.setHidden(item.isHidden());
            mBlockMenuItemAp.setVisible(item.getVisible());
            mBlockMenuItemAp.setInvisible(item.isInvisible());
            return mBlockMenuItemAp;
        }).collect(Collectors.toList());
    }

    /**
     * 获取formKey的表单元数据
     */
    public static FormMetadata getFormMetaData(String key) {
        // The form number is resolved to its metadata id first; an unknown number yields null
        // here, which callers in this class turn into an empty list or a null menu control.
        String idByNumber = MetadataDao.getIdByNumber(key, MetaCategory.Form);
        return idByNumber == null ? null :
                (FormMetadata) MetadataDao.readRuntimeMeta(idByNumber, MetaCategory.Form);
    }

    /**
     * 检查记录，返回所有有权限的原生菜单项key
     * 在 checkResult 中标记为false的菜单项会被过滤
     *
     * @param checkResult 检查的结果
     * @param morePageKey 多级菜单子表单key
     * @return 结果key集合
     */
    public static Set<String> getOriginalMenuItemsWithPermission(Map<String, Boolean> checkResult, String homePageMenuKey,
                                                                 String homePageKey, String morePageKey) {
        List<MBlockMenuItemAp> allOriginalMenuItemAps = getAllOriginalMenuItemAps(homePageMenuKey, homePageKey, morePageKey);
        if (allOriginalMenuItemAps == null) {
            return new HashSet<>();
        }
        // Keys come from non-ext, visible items that getAllMenuItems has already deduplicated.
        Set<String> originalKeys = allOriginalMenuItemAps.stream().map(AbstractElement::getKey).collect(Collectors.toSet());

        // 过滤无权限的菜单项key
        Set<String> withOutPermissionKeys = checkResult.entrySet().stream().filter(entry -> entry.getValue().equals(Boolean.FALSE))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
        // Only keys explicitly mapped to FALSE are removed; keys missing from checkResult are
        // kept. Example: original keys {a, b, c} with checkResult {a=false, b=true, x=false} gives
        // {b, c}.
        originalKeys.removeIf(withOutPermissionKeys::contains);
        return originalKeys;
    }

    /**
     * 获取主页多块菜单与多级子表单下的所有菜单项
     * 按key去重，并排除不可见的菜单项
     *
     * @param morePageKey 多级子表单key
     * @return MBlockMenuItemAp的所有对象
     */
    public static List<MBlockMenuItemAp> getAllMenuItems(String homePageMenuKey, String homePageKey, String morePageKey) {
        List<MBlockMenuItemAp> homePageMenuItemsAp = getHomePageMenuItemsAp(homePageMenuKey, homePageKey);
        if (homePageMenuItemsAp == null) {
            return new ArrayList<>();
        }
        List<MBlockMenuItemAp> morePageMenuItemAps = getMorePageMenuItemAps(morePageKey);
        homePageMenuItemsAp.addAll(morePageMenuItemAps);
        // Home page items come first, so on a duplicate key the home page item is kept and the
        // more-form one is dropped. Visibility is checked after deduplication: if the kept home
        // page item with key k is invisible, k disappears even when the more-form item with key k
        // is visible.
        return homePageMenuItemsAp.stream().filter(distinctByKey(AbstractElement::getKey))
                .filter(menuItemAp -> !menuItemAp.isInvisible()).collect(Collectors.toList());
    }

    /**
     * 获取所有菜单项key，不剔除扩展菜单项
     *
     *  参数不做注释，具体说明见 {@link #getAllMenuItems}
     */
    public static List<String> getAllMenuItemKeys(String homePageMenuKey, String homePageKey, String morePageKey) {
        List<MBlockMenuItemAp> allMenuItems = getAllMenuItems(homePageMenuKey, homePageKey, morePageKey);
        if (allMenuItems == null) {
            return new ArrayList<>();
        }
        // Keys keep the merged order: home page items first, then more-form items not already
        // present.
        return allMenuItems.stream().map(AbstractElement::getKey).collect(Collectors.toList());
    }

    /**
     * 获取扩展标识为true的菜单项key
     *
     *  参数不做注释，具体说明见 {@link #getAllMenuItems}
     */
    public static Set<String> getExtMenuItems(String homePageMenuKey, String homePageKey, String morePageKey) {
        List<MBlockMenuItemAp> allMenuItems = getAllMenuItems(homePageMenuKey, homePageKey, morePageKey);
        if (allMenuItems == null) {
            return null;
        }
        // Only items flagged ext contribute, and the resulting set has no order.
        return allMenuItems.stream().filter(AbstractElement::isExt).map(AbstractElement::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * 获取所有原生的菜单项配置
     *
     * @param morePageKey 多级子表单key
     * @return 非扩展的菜单项列表
     */
    public static List<MBlockMenuItemAp> getAllOriginalMenuItemAps(String homePageMenuKey, String homePageKey,
                                                                   String morePageKey) {
        List<MBlockMenuItemAp> allMenuItems = getAllMenuItems(homePageMenuKey, homePageKey, morePageKey);
        if (allMenuItems == null) {
            return new ArrayList<>();
        }
        // This is the complement of getExtMenuItems over the same merged list: ext items are
        // dropped and the rest keep their order.
        return allMenuItems.stream().filter(menuItemAp -> !menuItemAp.isExt()).collect(Collectors.toList());
    }

    /**
     * 实现根据key的去重
     *
     * @param keyExtractor key提取函数
     * @param <T>          范型
     * @return Predicate
     */
    private static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // A fresh map is made per call, so each stream gets its own record of seen keys.
        // putIfAbsent returns null only the first time a key arrives, so later items with that key
        // fail the predicate. ConcurrentHashMap rejects null keys, so an item whose extracted key
        // is null throws NullPointerException.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>(4);
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
