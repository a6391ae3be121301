/*
 * Feeds a RecyclerView with a two-column comparison table of services: one header row, one row per
 * entry of the parallel lists below, and a final row of two buttons. Position 0 is the header, and
 * positions 1 through the list size map to list index position minus one. The last position is the
 * buttons row. Row taps and button taps go to a single ActionListener, which is read at click
 * time, so it may be set or replaced after the views exist. The list contents are fixed when the
 * adapter is built, and nothing here changes them.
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

/**
 * All five lists are indexed together: index i fills the row at adapter position i + 1. Adding,
 * removing or reordering a service means editing every list at the same index. The row count comes
 * from titles alone, so a shorter list would throw when its row is bound.
 */
public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row titles. Their size drives getItemCount and the position of the buttons row: with the 17
     * entries here the adapter reports 19 rows, and the buttons sit at position 18.
     */
    private List<String> titles = Arrays.asList("Центр Реагирования",
            "Сотрудничество с полицией",
            "Акустическая пеленгация",
            "Кнопка SOS",
            "Помощь при ДТП",
            "Удаленная блокировка двигателя",
            "Kestrel ASSISTANCE",
            "Скидки от Страховых",
            "Компенсация в случае угона",
            "Оплата трафика sim-карты",
            "Приоритетная круглосуточная техподдержка",
            "Режим «Активная охрана»",
            "VIP-доступ к pro.kestrel.example",
            "Вызов такси при ДТП",
            "Аварийный комиссар",
            "Персональный менеджер",
            "Абонентская плата за год");

    /**
     * Text passed to onItemClick together with the title. A null or empty entry, like the last
     * one, makes that row ignore taps.
     */
    private List<String> details = Arrays.asList(
            "Спутниковая Противоугонная Система находится на постоянной связи с Центром Реагирования компании, что позволяет в случае попытки угона, оперативно направить экипаж полиции на место происшествия.",
            "В случае угона, данные об автомобиле и координатах его расположения мгновенно передаются в правоохранительные органы, после чего осуществляется поиск и возврат автомобиля совместно с экипажами полиции.",
            "Метод акустической пеленгации позволяет обнаружить угнанный автомобиль в местах плохого приема GPS/ГЛОНАСС/LBS координат (гаражи, подземные стоянки и т.д.)",
            "В случае поступления тревожного сигнала в Центр Реагирования, диспетчер определит местоположение владельца и отправит экстренные службы для оказания необходимой помощи.",
            "Если произойдет ДТП, Спутниковая Противоугонная Система автоматически сформирует и передаст тревожный сигнал в Центр Реагирования, после чего диспетчер мгновенно определит координаты автомобиля и при необходимости вызовет экстренные службы.",
            "Отправляясь в отпуск или длительную командировку, Вы можете заказать блокировку двигателя на весь период вашей поездки. В случае угона, Центр Реагирования может удаленно заблокировать двигатель вашего автомобиля, что нарушит планы угонщиков.",
            "Поможет Вам в любой ситуации, которая застанет Вас во время поездки на автомобиле.",
            "При установке спутниковой противоугонной системы Kestrel с подключением «Kestrel-СПУТНИК», страховые компании-партнеры дают скидку по риску угон до 80%.",
            "Мы уверены в наших Спутниковых Противоугонных Системах, поэтому если Ваш автомобиль, с активированной службой «Kestrel-СПУТНИК» будет угнан и не возвращен, мы выплатим Вам дополнительную компенсацию.",
            "Вам не нужно контролировать и беспокоиться о статусе и балансе SIM-карты, мы это сделаем за Вас. SIM-карта, установленная в вашей Спутниковой Противоугонной Системе, будет всегда работать, даже за рубежом.",
            "В любое время дня и ночи, Вы всегда можете обратиться в службу технической поддержки, где наши высококвалифицированные специалисты Вам помогут.",
            "При постановке в режим активной охраны, Ваша Спутниковая Противоугонная Система Kestrel Вам позволит мгновенно получить оповещение в случае глушения GSM- сигнала.",
            "Телеметрическая платформа pro.kestrel.example позволяет полностью контролировать и отслеживать параметры автомобиля с момента установки на него спутниковой противоугонной системы Kestrel/Halcyon. Вам предоставляется расширенный доступ: 100 отчетов, 100 геозон, 100 правил с функцией расписание. Также безлимитный период хранения треков (поездок) и по 100 SMS-уведомлений с сервера каждый месяц.",
            "Мы организуем и оплатим Вам такси, в случае невозможности продолжить движение на Вашем автомобиле после ДТП.",
            "В случае ДТП к Вам приедет аварийный комиссар, который поможет оформить ДТП и собрать необходимые справки.",
            "На весь период обслуживания к Вам прикрепляется персональный менеджер, который будет консультировать Вас и помогать по всем вопросам в рамках службы «Kestrel-СПУТНИК».",
            null);

    /**
     * Optional extra line under the title. A null entry hides the hint view entirely, so only
     * index 6 (adapter position 7) shows one here.
     */
    private List<String> hints = Arrays.asList(
            null,
            null,
            null,
            null,
            null,
            null,
            "-Эвакуация автомобиля при ДТП или поломке\r\n" +
                    "-Техническая помощь на дороге:\r\n" +
                    "-Замена колес\r\n" +
                    "-Подвоз топлива\r\n" +
                    "-Подзарядка аккумулятора\r\n" +
                    "-Запуск двигателя",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null);

    /**
     * Values for the left column, read only through getPrice, getNote and isIncluded. When
     * isIncluded is false the left icon is hidden, but the price and note strings are still shown,
     * so a row can show just text, as at index 8.
     */
    private List<ServiceOption> leftOptions = Arrays.asList(
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, "- в случае угона\r\n" + "- по расписанию", true),
            new ServiceOption(null, "3 выезда", true),
            new ServiceOption(null, null, true),
            new ServiceOption("120 000 руб.", null, false),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption(null, null, false),
            new ServiceOption("19 000 руб.", null, false));

    /**
     * Right-column counterpart of leftOptions, read the same way at the same index. It must have
     * as many entries as titles.
     */
    private List<ServiceOption> rightOptions = Arrays.asList(
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, "- в случае угона\r\n" + "- по расписанию", true),
            new ServiceOption(null, "безлимит", true),
            new ServiceOption(null, null, true),
            new ServiceOption("150 000 руб.", null, false),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption(null, null, true),
            new ServiceOption("29 000 руб.", null, false));


    /**
     * Holder for the header row at position 0. It keeps no view references because
     * onBindViewHolder sets nothing on it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the last row. It wires its two click streams once, when the holder is created,
     * not on each bind.
     */
    class ButtonsViewHolder extends RecyclerView.ViewHolder {
        ButtonsViewHolder(View itemView) {
            super(itemView);
            TextView tvLeft = (TextView) itemView.findViewById(R.id.left);
            TextView tvRight = (TextView) itemView.findViewById(R.id.right);
            // Either button may be absent from the layout. A missing view is skipped instead of
            // subscribed, and its side then never fires.
            if (tvLeft != null) {
                RxView.clicks(tvLeft)
                        .subscribe(aVoid -> onLeftClick(aVoid));
            }
            if (tvRight != null) {
                RxView.clicks(tvRight)
                        .subscribe(aVoid -> onRightClick(aVoid));
            }
        }

        /**
         * Reports side 1 for the right button. The listener is checked on every click, so while it
         * is null the click is dropped.
         */
        private void onRightClick(Void aVoid) {
            if (listener != null) {
                listener.onSideClick(1);
            }
        }

        /**
         * Reports side 0 for the left button, mirroring onRightClick.
         */
        private void onLeftClick(Void aVoid) {
            if (listener != null) {
                listener.onSideClick(0);
            }
        }
    }

    /**
     * Holder for one service row. It caches the eight child views so binding does no lookups, and
     * it handles taps on the whole row itself.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView hint;
        TextView leftValue;
        TextView rightValue;
        TextView leftSubtitle;
        TextView rightSubtitle;
        ImageView leftIcon;
        ImageView rightIcon;


        ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            hint = (TextView) itemView.findViewById(R.id.hint);
            leftValue = (TextView) itemView.findViewById(R.id.left_value);
            rightValue = (TextView) itemView.findViewById(R.id.right_value);
            leftSubtitle = (TextView) itemView.findViewById(R.id.left_subtitle);
            rightSubtitle = (TextView) itemView.findViewById(R.id.right_subtitle);
            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
            // The listener is set on the row root, so a tap anywhere in the row, not only on the
            // title, reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Adapter positions are shifted by one because of the header; a tap on position 3
            // reads index 2 of titles and details.
            int position = getAdapterPosition() - 1;
            // Rows whose details are null or empty send nothing, and no event is sent while there
            // is no listener.
            if (!TextUtils.isEmpty(details.get(position)) && listener != null) {
                listener.onItemClick(titles.get(position), details.get(position));
            }
        }
    }

    /**
     * Receiver for row and button clicks. It is null until setListener is called, and every use
     * checks it first.
     */
    private ActionListener listener;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per title, plus the header and the buttons row.
        return titles.size() + 2;
    }

    // The first row is the header and the row after the last service holds the buttons
    @Override
    public int getItemViewType(int position) {
        // With 17 titles, position 0 gives TYPE_HEADER, position 18 gives TYPE_BUTTONS, and
        // positions 1 to 17 give TYPE_ITEM.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == titles.size() + 1) {
            return TYPE_BUTTONS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and buttons rows have nothing to bind. Only service rows are filled, each from
        // index position - 1 in every list.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder filterHolder = (ItemViewHolder) holder;
            filterHolder.title.setText(titles.get(position - 1));
            // Visibility is set on every bind because holders are recycled. GONE also removes the
            // hint's space, so rows without a hint stay compact.
            filterHolder.hint.setVisibility(TextUtils.isEmpty(hints.get(position-1)) ? View.GONE : View.VISIBLE);
            filterHolder.hint.setText(hints.get(position - 1));

            ServiceOption leftOption = leftOptions.get(position - 1);
            ServiceOption rightOption = rightOptions.get(position - 1);
            // Icons use INVISIBLE rather than GONE, so a hidden icon still takes its space and the
            // two columns keep their layout. Both icons are reset on each bind for recycled
            // holders.
            filterHolder.leftIcon.setVisibility(leftOption.isIncluded() ? View.VISIBLE : View.INVISIBLE);
            filterHolder.rightIcon.setVisibility(rightOption.isIncluded() ? View.VISIBLE : View.INVISIBLE);
            // Price and note are set even when null, which clears text left over from a recycled
            // row.
            filterHolder.leftValue.setText(leftOption.getPrice());
            filterHolder.rightValue.setText(rightOption.getPrice());
            filterHolder.leftSubtitle.setText(leftOption.getNote());
            filterHolder.rightSubtitle.setText(rightOption.getNote());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type from getItemViewType inflates its own layout. Passing attachToRoot false
        // leaves attaching the view to the RecyclerView.
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_service_option, parent, false);
            return new HeaderViewHolder(header);
        } else if (viewType == TYPE_ITEM) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_option, parent, false);
            return new ItemViewHolder(item);
        } else if (viewType == TYPE_BUTTONS) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.buttons_service_options, parent, false);
            return new ButtonsViewHolder(header);
        }
        return null;
    }


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they only
     * need to be distinct.
     */
    private static final int TYPE_HEADER = 0x0;
    private static final int TYPE_ITEM = 0x1;
    private static final int TYPE_BUTTONS = 0x2;

    public interface ActionListener {
        /**
         * side is 0 for the left button and 1 for the right one.
         */
        void onSideClick(int side);

        /**
         * Called with the title and the non-empty details of the tapped service row.
         */
        void onItemClick(String title, String details);
    }
}
