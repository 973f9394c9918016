/*
 * Exposes one ItemPriceBean to the Eclipse properties view. getPropertyDescriptors lists sixteen
 * entries grouped into categories, getPropertyValue renders each one as a String, and
 * setPropertyValue parses edited text back into the bean. Each entry is identified by one of the
 * string constants below, and that constant must appear in the descriptor, in the read branch and,
 * for editable entries, in the write branch. The ten AH and AHS entries map to indices 0 to 4 of
 * the bean's two price arrays, while the shop and guild entries go through the bean's own getters
 * and setters.
 */
package jp.quadevex.ffplug.rcp.models.data;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class ItemPriceBeanPropertySource implements IPropertySource {
    /**
     * Set once in the constructor; every read and write goes through this reference, and no values
     * are cached here.
     */
    private ItemPriceBean item;
    // 基本
    private static final String BASIC_ID = "str.basic.id"; //$NON-NLS-1$
    /**
     * Ids carry a type prefix: setPropertyValue runs Integer.parseInt only when the id starts with
     * "int.", so any other id keeps valueInt at 0 and a new numeric entry needs that prefix.
     */
    private static final String BASIC_NAME = "str.basic.name"; //$NON-NLS-1$
    private static final String BASIC_STACK = "int.basic.stack"; //$NON-NLS-1$
    // AH
    private static final String AH_S = "int.ah.s"; //$NON-NLS-1$
    private static final String AH_B = "int.ah.b"; //$NON-NLS-1$
    private static final String AH_W = "int.ah.w"; //$NON-NLS-1$
    private static final String AH_J = "int.ah.j"; //$NON-NLS-1$
    private static final String AH_U = "int.ah.u"; //$NON-NLS-1$

    // AHスタック
    private static final String AHS_S = "int.ahs.s"; //$NON-NLS-1$
    private static final String AHS_B = "int.ahs.b"; //$NON-NLS-1$
    private static final String AHS_W = "int.ahs.w"; //$NON-NLS-1$
    private static final String AHS_J = "int.ahs.j"; //$NON-NLS-1$
    private static final String AHS_U = "int.ahs.u"; //$NON-NLS-1$

    // ショップ
    private static final String SHOP_SELL = "int.shop.sell"; //$NON-NLS-1$
    private static final String SHOP_BUY = "int.shop.buy"; //$NON-NLS-1$
    private static final String GUILD_SELL = "int.guild.sell"; //$NON-NLS-1$
    private static final String GUILD_BUY = "int.guild.buy"; //$NON-NLS-1$

    /**
     * The item must not be null for any known id to be read or written, because every branch in
     * getPropertyValue and setPropertyValue dereferences it.
     */
    public ItemPriceBeanPropertySource(ItemPriceBean item) {
        super();
        this.item = item;
    }

    public Object getEditableValue() {
        return this;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
        // Fresh descriptors are built on every call; the size 16 must match the sixteen
        // assignments below, or the view gets null slots or an ArrayIndexOutOfBoundsException.
        IPropertyDescriptor[] propertyDescriptors = new IPropertyDescriptor[16];
        // A plain PropertyDescriptor has no cell editor, so name and stack show as read-only; only
        // the TextPropertyDescriptor entries get a text editor that feeds setPropertyValue.
        PropertyDescriptor textBasicName = new PropertyDescriptor(BASIC_NAME, Resources.getString("ItemPriceBeanPropertySource.basic.name")); //$NON-NLS-1$
        textBasicName.setCategory(Resources.getString("ItemPriceBeanPropertySource.basic")); //$NON-NLS-1$
        PropertyDescriptor textBasicStack = new PropertyDescriptor(BASIC_STACK, Resources.getString("ItemPriceBeanPropertySource.basic.stack")); //$NON-NLS-1$
        textBasicStack.setCategory(Resources.getString("ItemPriceBeanPropertySource.basic")); //$NON-NLS-1$

        // Labels and categories come from Resources, so a key missing from the bundle shows as the
        // key wrapped in exclamation marks instead of failing.
        PropertyDescriptor textAhS = new TextPropertyDescriptor(AH_S, Resources.getString("ItemPriceBeanPropertySource.ah.s")); //$NON-NLS-1$
        PropertyDescriptor textAhB = new TextPropertyDescriptor(AH_B, Resources.getString("ItemPriceBeanPropertySource.ah.b")); //$NON-NLS-1$
        PropertyDescriptor textAhW = new TextPropertyDescriptor(AH_W, Resources.getString("ItemPriceBeanPropertySource.ah.w")); //$NON-NLS-1$
        PropertyDescriptor textAhJ = new TextPropertyDescriptor(AH_J, Resources.getString("ItemPriceBeanPropertySource.ah.j")); //$NON-NLS-1$
        PropertyDescriptor textAhU = new TextPropertyDescriptor(AH_U, Resources.getString("ItemPriceBeanPropertySource.ah.u")); //$NON-NLS-1$
        textAhS.setCategory(Resources.getString("ItemPriceBeanPropertySource.ah")); //$NON-NLS-1$
        textAhB.setCategory(Resources.getString("ItemPriceBeanPropertySource.ah")); //$NON-NLS-1$
        textAhW.setCategory(Resources.getString("ItemPriceBeanPropertySource.ah")); //$NON-NLS-1$
        textAhJ.setCategory(Resources.getString("ItemPriceBeanPropertySource.ah")); //$NON-NLS-1$
        textAhU.setCategory(Resources.getString("ItemPriceBeanPropertySource.ah")); //$NON-NLS-1$

        PropertyDescriptor textAhsS = new TextPropertyDescriptor(AHS_S, Resources.getString("ItemPriceBeanPropertySource.ahs.s")); //$NON-NLS-1$
        PropertyDescriptor textAhsB = new TextPropertyDescriptor(AHS_B, Resources.getString("ItemPriceBeanPropertySource.ahs.b")); //$NON-NLS-1$
        PropertyDescriptor textAhsW = new TextPropertyDescriptor(AHS_W, Resources.getString("ItemPriceBeanPropertySource.ahs.w")); //$NON-NLS-1$
        PropertyDescriptor textAhsJ = new TextPropertyDescriptor(AHS_J, Resources.getString("ItemPriceBeanPropertySource.ahs.j")); //$NON-NLS-1$
        PropertyDescriptor textAhsU = new TextPropertyDescriptor(AHS_U, Resources.getString("ItemPriceBeanPropertySource.ahs.u")); //$NON-NLS-1$
        textAhsS.setCategory(Resources.getString("ItemPriceBeanPropertySource.ahs")); //$NON-NLS-1$
        textAhsB.setCategory(Resources.getString("ItemPriceBeanPropertySource.ahs")); //$NON-NLS-1$
        textAhsW.setCategory(Resources.getString("ItemPriceBeanPropertySource.ahs")); //$NON-NLS-1$
        textAhsJ.setCategory(Resources.getString("ItemPriceBeanPropertySource.ahs")); //$NON-NLS-1$
        textAhsU.setCategory(Resources.getString("ItemPriceBeanPropertySource.ahs")); //$NON-NLS-1$

        PropertyDescriptor textSShopSell = new TextPropertyDescriptor(SHOP_SELL, Resources.getString("ItemPriceBeanPropertySource.s.sell")); //$NON-NLS-1$
        PropertyDescriptor textSShopBuy = new TextPropertyDescriptor(SHOP_BUY, Resources.getString("ItemPriceBeanPropertySource.s.buy")); //$NON-NLS-1$

        PropertyDescriptor textSGuildSell = new TextPropertyDescriptor(GUILD_SELL, Resources.getString("ItemPriceBeanPropertySource.g.sell")); //$NON-NLS-1$
        PropertyDescriptor textSGuildBuy = new TextPropertyDescriptor(GUILD_BUY, Resources.getString("ItemPriceBeanPropertySource.g.buy")); //$NON-NLS-1$

        textSShopSell.setCategory(Resources.getString("ItemPriceBeanPropertySource.s")); //$NON-NLS-1$
        textSShopBuy.setCategory(Resources.getString("ItemPriceBeanPropertySource.s")); //$NON-NLS-1$
        textSGuildSell.setCategory(Resources.getString("ItemPriceBeanPropertySource.s")); //$NON-NLS-1$
        textSGuildBuy.setCategory(Resources.getString("ItemPriceBeanPropertySource.s")); //$NON-NLS-1$

        // The array order is the order the entries are handed to the view: prices first, basic
        // entries last.
        propertyDescriptors[0] = textAhS;
        propertyDescriptors[1] = textAhB;
        propertyDescriptors[2] = textAhW;
        propertyDescriptors[3] = textAhJ;
        propertyDescriptors[4] = textAhU;

        propertyDescriptors[5] = textAhsS;
        propertyDescriptors[6] = textAhsB;
        propertyDescriptors[7] = textAhsW;
        propertyDescriptors[8] = textAhsJ;
        propertyDescriptors[9] = textAhsU;

        propertyDescriptors[10] = textSShopSell;
        propertyDescriptors[11] = textSShopBuy;

        propertyDescriptors[12] = textSGuildSell;
        propertyDescriptors[13] = textSGuildBuy;

        propertyDescriptors[14] = textBasicName;
        propertyDescriptors[15] = textBasicStack;

        return propertyDescriptors;
    }

    /**
     * Compares the id with each constant in turn and returns the value as a String, which is the
     * form the text editors show and setPropertyValue casts back; any id not listed yields null.
     */
    public Object getPropertyValue(Object id) {
        if (id.equals(BASIC_NAME)) {
            return item.getItemName();
        } else if (id.equals(BASIC_STACK)) {
            // Appending the empty string turns the returned value into its String form, for
            // example 12 becomes "12".
            return item.getStackAmount() + ""; //$NON-NLS-1$
        } else if (id.equals(AH_S)) {
            // AH entries S, B, W, J, U read indices 0 to 4 of getPrices(), and the AHS entries
            // read the same indices of getStackPrices(); setPropertyValue uses the same mapping,
            // so an index change here needs the matching change there.
            return item.getAhPrice().getPrices()[0] + ""; //$NON-NLS-1$
        } else if (id.equals(AH_B)) {
            return item.getAhPrice().getPrices()[1] + ""; //$NON-NLS-1$
        } else if (id.equals(AH_W)) {
            return item.getAhPrice().getPrices()[2] + ""; //$NON-NLS-1$
        } else if (id.equals(AH_J)) {
            return item.getAhPrice().getPrices()[3] + ""; //$NON-NLS-1$
        } else if (id.equals(AH_U)) {
            return item.getAhPrice().getPrices()[4] + ""; //$NON-NLS-1$
        } else if (id.equals(AHS_S)) {
            return item.getAhPrice().getStackPrices()[0] + ""; //$NON-NLS-1$
        } else if (id.equals(AHS_B)) {
            return item.getAhPrice().getStackPrices()[1] + ""; //$NON-NLS-1$
        } else if (id.equals(AHS_W)) {
            return item.getAhPrice().getStackPrices()[2] + ""; //$NON-NLS-1$
        } else if (id.equals(AHS_J)) {
            return item.getAhPrice().getStackPrices()[3] + ""; //$NON-NLS-1$
        } else if (id.equals(AHS_U)) {
            return item.getAhPrice().getStackPrices()[4] + ""; //$NON-NLS-1$
        } else if (id.equals(SHOP_SELL)) {
            return item.getShopSellPrice() + ""; //$NON-NLS-1$
        } else if (id.equals(SHOP_BUY)) {
            return item.getShopBuyPrice() + ""; //$NON-NLS-1$
        } else if (id.equals(GUILD_SELL)) {
            return item.getGuildSellPrice() + ""; //$NON-NLS-1$
        } else if (id.equals(GUILD_BUY)) {
            return item.getGuildBuyPrice() + ""; //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns false for every id, and resetPropertyValue below leaves all values untouched.
     */
    public boolean isPropertySet(Object id) {
        return false;
    }

    public void resetPropertyValue(Object id) {
    }

    /**
     * For ids starting with "int." the value must be a String holding a decimal integer: "250"
     * stores 250 in the matching slot, while "abc" or "" makes parseInt throw and the method
     * returns with the bean unchanged. Only the fourteen price ids have a write branch, so name
     * and stack are never written here.
     */
    public void setPropertyValue(Object id, Object value) {
        int valueInt = 0;
        if (((String) id).startsWith("int.")) { //$NON-NLS-1$
            try {
                valueInt = Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return;
            }
        }

        if (id.equals(AH_S)) {
            item.getAhPrice().getPrices()[0] = valueInt;
        } else if (id.equals(AH_B)) {
            item.getAhPrice().getPrices()[1] = valueInt;
        } else if (id.equals(AH_W)) {
            item.getAhPrice().getPrices()[2] = valueInt;
        } else if (id.equals(AH_J)) {
            item.getAhPrice().getPrices()[3] = valueInt;
        } else if (id.equals(AH_U)) {
            item.getAhPrice().getPrices()[4] = valueInt;
        } else if (id.equals(AHS_S)) {
            item.getAhPrice().getStackPrices()[0] = valueInt;
        } else if (id.equals(AHS_B)) {
            item.getAhPrice().getStackPrices()[1] = valueInt;
        } else if (id.equals(AHS_W)) {
            item.getAhPrice().getStackPrices()[2] = valueInt;
        } else if (id.equals(AHS_J)) {
            item.getAhPrice().getStackPrices()[3] = valueInt;
        } else if (id.equals(AHS_U)) {
            item.getAhPrice().getStackPrices()[4] = valueInt;
        } else if (id.equals(SHOP_SELL)) {
            item.setShopSellPrice(valueInt);
        } else if (id.equals(SHOP_BUY)) {
            item.setShopBuyPrice(valueInt);
        } else if (id.equals(GUILD_SELL)) {
            item.setGuildSellPrice(valueInt);
        } else if (id.equals(GUILD_BUY)) {
            item.setGuildBuyPrice(valueInt);
        }
    }
}
