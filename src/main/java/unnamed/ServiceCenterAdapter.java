/*
 * Shows a list of service centers in a RecyclerView, each row with type, address, phone and, when
 * present, a clickable website link. The constructor keeps a reference to the list it is given, so
 * that list's size and order decide the rows. Changes to it are shown only after a notify call on
 * the adapter.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.melritra.pandora.R;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.ServiceCenter;

/**
 * Элемент списка сервис-центров
 */

public class ServiceCenterAdapter extends RecyclerView.Adapter {

    /**
     * This empty list is replaced in the constructor by the given list.
     */
    private List<ServiceCenter> services = new ArrayList<>();

    public ServiceCenterAdapter(List<ServiceCenter> services){
        this.services = services;
    }

    //<editor-fold desc="Adapter">
    public ServiceCenterHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131493119, parent, false);

        return new ServiceCenterHolder(v);
    }

    public void bindHolder(ServiceCenterHolder holder, int position) {
        ServiceCenter serviceCenter = services.get(position);

        holder.type.setText(serviceCenter.getType());
        holder.address.setText(serviceCenter.getAddress());
        holder.phone.setText(serviceCenter.getPhone());

        // Holders are recycled, so the link is hidden first and shown again only for a center with
        // a website; otherwise a row could keep an earlier center's link.
        holder.website.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(serviceCenter.getWebsite())){
            // The address comes from outside, so it is escaped before being put into markup
            String website = TextUtils.htmlEncode(serviceCenter.getWebsite());
            // The same encoded text is both the link target and the visible text. The
            // LinkMovementMethod set below is what makes the link respond to taps.
            holder.website.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", website, website)));
            holder.website.setMovementMethod(LinkMovementMethod.getInstance());
            holder.website.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class ServiceCenterHolder extends RecyclerView.ViewHolder {

        TextView type;
        TextView address;
        TextView phone;
        TextView website;

        ServiceCenterHolder(View itemView) {
            super(itemView);

            type = (TextView) itemView.findViewById(R.id.type);
            address = (TextView) itemView.findViewById(R.id.address);
            phone = (TextView) itemView.findViewById(R.id.phone);
            website = (TextView) itemView.findViewById(R.id.website);
        }
    }
    //</editor-fold>

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ServiceCenterHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
