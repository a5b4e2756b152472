package model;

import android.content.Context;

import com.fath.mobilebank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A service card: its id (what a tap reports), texts, and colour resource ids.
 */
public class ServiceItem {
    private final int id;
    private final String name;
    private final String desc;
    private final int titleColor;
    private final int backgroundColor;
    private final boolean enabled;

    public ServiceItem(int id, String name, String desc, int titleColor, int backgroundColor,
                       boolean enabled) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.enabled = enabled;
    }

    /**
     * The help screen's services; 52 (training films) is not offered yet, so its card is disabled.
     */
    public static List<ServiceItem> getServices(Context context) {
        List<ServiceItem> services = new ArrayList<>();
        services.add(new ServiceItem(50, context.getString(R.string.help_service_simple_notes),
                null, R.color.lajan, R.color.white, true));
        services.add(new ServiceItem(51, context.getString(R.string.help_service_transfer),
                null, R.color.turquoise, R.color.white, true));
        services.add(new ServiceItem(52, context.getString(R.string.help_service_films),
                context.getString(R.string.help_service_soon), R.color.gray, R.color.white, false));
        services.add(new ServiceItem(53, context.getString(R.string.help_service_release_notes),
                null, R.color.colorAccent, R.color.white, true));
        return services;
    }

    /** The loan screen's services: paid installments, insurance payment, remaining ones. */
    public static List<ServiceItem> getLoanServices(Context context) {
        List<ServiceItem> services = new ArrayList<>();
        services.add(new ServiceItem(20, context.getString(R.string.loan_service_installments),
                null, R.color.lajan, R.color.lightGreen, true));
        services.add(new ServiceItem(21, context.getString(R.string.shetab_service_ins_payment),
                null, R.color.orange, R.color.lightOrange, true));
        services.add(new ServiceItem(22, context.getString(R.string.loan_service_remaining),
                null, R.color.lipstick, R.color.lightRed, true));
        return services;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDescColor() {
        return R.color.lcGray;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
