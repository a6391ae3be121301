/*
 * Shows a fixed two-plan comparison table in a RecyclerView: a header row, one row per service
 * feature, and a footer with two tappable choices. Row content comes from four parallel lists read
 * at adapter position minus one, because position 0 is the header and the last position is the
 * footer. Tapping a feature row that has a non-empty description sends its title and description
 * to the SelectionListener. Tapping a footer side reports 0 or 1 for that plan column. The
 * listener is read when the tap happens, so setListener may be called before or after rows are
 * bound.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import ru.melritra.pandora.R;

import java.util.Arrays;
import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaces any previous listener; passing null makes later taps do nothing, since every
     * callback site checks for null first.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private SelectionListener listener;

    /**
     * Row titles, one per feature row; its size sets the row count, so descriptions, leftPlans and
     * rightPlans must have at least as many entries or binding and clicks will fail on a missing
     * index.
     */
    private List<String> titles = Arrays.asList(
            "Оплата тарифа Sim-карты",
            "Приоритетная круглосуточная техническая поддержка 24/7/365",
            "Защищенный канал связи",
            "Безлимитное хранение истории событий",
            "Онлайн заказ звонка технической поддержки,\r\nчерез мобильное приложение",
            "Круглосуточный центр реагирования",
            "Поиск объекта силовыми структурами (МВД)",
            "Скидка по КАСКО (по риску угон)",
            "Контроль заряда элементов питания маяка",
            "Удаленная диагностика устройства",
            "Организация приоритетного обслуживания в сервистных центрах,\r\nпо всей территории России",
            "Удаление истории событий по запросу",
            "Абонентская плата за год");

    /**
     * Descriptions shown when a row is tapped, matched to titles by index; the last entry is null,
     * so the final pricing row ignores taps.
     */
    private List<String> descriptions = Arrays.asList(
            "Вам не нужно контролировать и беспокоиться о статусе и балансе SIM-карты, мы это сделаем за Вас. SIM-карта, установленная в вашем NAV-08, будет всегда работать.",
            "В любое время дня и ночи, Вы всегда сможете обратиться в службу технической поддержки, где наши высококвалифицированные специалисты Вам оперативно помогут.",
            "Используется закрытый, зашифрованный протокол передачи данных от NAV-08 на серверную архитектуру Vestra через защищенный GSM канал.",
            "История событий за все время эксплуатации NAV-08 будет доступна Вам в личном кабинете, с неограниченным сроком хранения.",
            "В любое время дня и ночи Вы сможете заказать обратный звонок нашего специалиста, просто нажав на кнопку в мобильном приложении.",
            "Маяк Vestra NAV-08 находится под круглосуточным контролем профессионального Центра Реагирования.",
            "В случае угона, данные об автомобиле и координатах его расположения передаются в правоохранительные органы, после чего осуществляется поиск и возврат автомобиля совместно с экипажами Полиции.",
            "При установке маяка Vestra NAV 08 с подключенным тарифом Маяк-SMART, страховые компании-партнеры дают скидку на КАСКО по риску УГОН.",
            "В случае падения заряда элементов питания Vestra NAV-08, наш специалист свяжется с Вами и предупредит о необходимости их замены.",
            "Наши специалисты проведут удаленную диагностику Вашего маяка Vestra NAV-08, подскажут и помогут настроить оптимальный вариант работы, подходящий именно под Ваши потребности.",
            "При необходимости посещения официального сервисного центра Vestra, наш сотрудник подберет для Вас ближайший сервисный центр и запишет Вас на прием в приоритетном порядке.",
            "По Вашему желанию, после идентификации, мы  очистим историю событий Vestra NAV-08, за выбранный период.",
            null);

    /**
     * Left plan column, matched to titles by index: the first five features are marked included,
     * the rest are not, and only the last row carries a price.
     */
    private List<ServiceOption> leftPlans = Arrays.asList(
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption("от 999 руб.", null, false));

    /**
     * Right plan column: all twelve feature rows are marked included, and the last row carries the
     * price, mirroring the left column's layout.
     */
    private List<ServiceOption> rightPlans = Arrays.asList(
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption("9 000 руб.", null, false));

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; with 13 titles, positions 1 to 13 are features and 14 is the
        // footer.
        if (position == 0) {
            return Types.HEADER;
        } else if (position == titles.size() + 1) {
            return Types.FOOTER;
        } else {
            return Types.ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra slots for the header and footer, for example 13 titles give 15 rows.
        return titles.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and onBindViewHolder relies on that
        // holder class to choose how to bind.
        if (viewType == Types.HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493084, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == Types.ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493085, parent, false);
            return new ItemHolder(view);
        } else if (viewType == Types.FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493083, parent, false);
            return new FooterHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no per-position data, so only feature rows are bound
        // here.
        if (holder instanceof ItemHolder) {
            ItemHolder viewHolder = (ItemHolder) holder;
            // Shift by one to skip the header, so position 1 reads index 0 of each list.
            viewHolder.titleView.setText(titles.get(position - 1));
            ServiceOption left = leftPlans.get(position - 1);
            ServiceOption right = rightPlans.get(position - 1);
            // INVISIBLE rather than GONE keeps each icon's space, so the columns stay aligned
            // whether or not a feature is included.
            viewHolder.leftIconView.setVisibility(left.isIncluded() ? View.VISIBLE : View.INVISIBLE);
            viewHolder.rightIconView.setVisibility(right.isIncluded() ? View.VISIBLE : View.INVISIBLE);
            viewHolder.leftPriceView.setText(left.getPrice());
            viewHolder.rightPriceView.setText(right.getPrice());
            viewHolder.leftNoteView.setText(left.getNote());
            viewHolder.rightNoteView.setText(right.getNote());
        }
    }

    /**
     * Plain int view-type codes returned by getItemViewType and matched in onCreateViewHolder; the
     * three values must stay distinct.
     */
    class Types {
        static final int HEADER = 0;
        static final int ITEM = 1;
        static final int FOOTER = 2;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one feature row; its fields are looked up once here and reused each time
     * the row is rebound to another position.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView subtitleView;
        TextView leftPriceView;
        TextView rightPriceView;
        TextView leftNoteView;
        TextView rightNoteView;
        ImageView leftIconView;
        ImageView rightIconView;

        ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            leftPriceView = itemView.findViewById(R.id.left_price);
            rightPriceView = itemView.findViewById(R.id.right_price);
            leftNoteView = itemView.findViewById(R.id.left_note);
            rightNoteView = itemView.findViewById(R.id.right_note);
            leftIconView = itemView.findViewById(R.id.left_icon);
            rightIconView = itemView.findViewById(R.id.right_icon);
            // The holder is its own click listener, so a tap resolves the row from the holder's
            // current adapter position rather than from a captured index.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Removes the header offset so the index lines up with titles and descriptions.
            int i = getAdapterPosition() - 1;
            // Rows whose description is null or empty, such as the final price row, are not
            // reported.
            if (!TextUtils.isEmpty(descriptions.get(i))) {
                if (listener != null) {
                    listener.onItemSelected(titles.get(i), descriptions.get(i));
                }
            }
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View itemView) {
            super(itemView);
            TextView leftTextView = itemView.findViewById(R.id.left);
            TextView rightTextView = itemView.findViewById(R.id.right);
            if (leftTextView != null) {
                // Each footer side reports one column: left for leftPlans, right for rightPlans; a
                // missing view simply gets no subscription.
                RxView.clicks(leftTextView).subscribe(this::onLeftTapped);
            }
            if (rightTextView != null) {
                RxView.clicks(rightTextView).subscribe(this::onRightTapped);
            }
        }

        private void onLeftTapped(Void ignore) {
            if (listener != null) {
                // 0 stands for the left plan column.
                listener.onOptionSelected(0);
            }
        }

        private void onRightTapped(Void ignore) {
            if (listener != null) {
                // 1 stands for the right plan column.
                listener.onOptionSelected(1);
            }
        }
    }

    /**
     * onOptionSelected receives 0 for the left plan or 1 for the right; onItemSelected receives a
     * tapped feature's title and its description.
     */
    public interface SelectionListener {

        void onOptionSelected(int position);

        void onItemSelected(String title, String message);
    }
}
