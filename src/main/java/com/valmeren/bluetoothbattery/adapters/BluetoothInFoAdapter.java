/*
 * Binds a list of BLEInFo records into Bluetooth device cards inside a RecyclerView. For each row,
 * onBindViewHolder fills the device name, battery text, a circular progress value, the last-charge
 * time (or "Unknown"), a connection-type label derived from BluetoothDevice.getType, and the MAC
 * address. Optional rows for serial number, software version and RSSI are shown or hidden per
 * item. setIconBluetooth picks an icon from the device's Bluetooth class, falling back to keywords
 * in the device name, and loadImage draws it through Glide with caching disabled. updateList swaps
 * the backing list and forces a full rebind.
 */
package com.valmeren.bluetoothbattery.adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmeren.bluetoothbattery.models.BLEInFo;
import com.valmeren.bluetoothbattery.widgets.CircleSeekBar;

import java.util.ArrayList;

public class BluetoothInFoAdapter extends RecyclerView.Adapter<BluetoothInFoAdapter.ItemViewHolder> {
    private static final String TAG = "BluetoothInFoAdapter";
    /**
     * This holds the caller's list reference as is, not a copy. Changes made to that list appear
     * only after a notify call such as the one in updateList.
     */
    private ArrayList<BLEInFo> bleInFoArrayList;
    private Context context;

    /**
     * Maps the BluetoothDevice.getType constants to labels; for example DEVICE_TYPE_LE gives "Low
     * Energy", and any value not listed falls through to "Unknown".
     */
    private String deviceType(int type) {
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                return "Classic";
            case BluetoothDevice.DEVICE_TYPE_LE:
                return "Low Energy";
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return "Dual";
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                return "Unknown";
        }
    }

    public BluetoothInFoAdapter(ArrayList<BLEInFo> bleInFoArrayList, Context context) {
        this.bleInFoArrayList = bleInFoArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so that the row takes its layout params from the RecyclerView, with
        // attachToRoot false because the RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_bluetooth_info, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        BLEInFo bleInFo = bleInFoArrayList.get(position);
        holder.tvDeviceName.setText(bleInFo.getDeviceName());
        // Appending "" turns the value into a String; a bare int passed to setText would be read
        // as a string resource id.
        holder.tvBattery.setText(bleInFo.getBattery() + "");
        // Both null and empty strings count as no data, so a device with lastCharge "" shows
        // "Unknown".
        if(bleInFo.getLastCharge() != null && !bleInFo.getLastCharge().equals("")){
            holder.tvLastCharge.setText(bleInFo.getLastCharge() + "");
        }else {
            holder.tvLastCharge.setText("Unknown");
        }

        // The status text is fixed and does not depend on the bound item.
        holder.tvStatus.setText("Paired");
        // The circular gauge is driven by getBatteryLevel, which is read separately from the
        // getBattery value shown as text above.
        holder.circleSeekBar.setProgressDisplay(bleInFo.getBatteryLevel());
        holder.tvDeviceType.setText(deviceType(bleInFo.getBluetoothDevice().getType()));

        // Every optional row sets visibility in both branches. Holders are recycled, so a row
        // hidden for one device would otherwise stay hidden for the next device that does have the
        // value.
        if (bleInFo.getSerialNumber() != null) {
            holder.lnSerial.setVisibility(View.VISIBLE);
            holder.tvSerial.setText(bleInFo.getSerialNumber() + "");
        } else {
            holder.lnSerial.setVisibility(View.GONE);
        }

        if (bleInFo.getSoftwareVersion() != null) {
            holder.lnVersion.setVisibility(View.VISIBLE);
            holder.tvSoftWareVersion.setText(bleInFo.getSoftwareVersion() + "");
        } else {
            holder.lnVersion.setVisibility(View.GONE);
        }

        // An RSSI of exactly 0 is treated as absent; for example, -62 is shown as "-62dBm".
        if (bleInFo.getRssi() != 0) {
            holder.tvRssi.setText(bleInFo.getRssi() + "dBm");
            holder.lnRssi.setVisibility(View.VISIBLE);
        } else {
            holder.lnRssi.setVisibility(View.GONE);
        }

        holder.tvMacAddress.setText("" + bleInFo.getBluetoothDevice().getAddress());
        setIconBluetooth(holder, bleInFo);


    }

    private void setIconBluetooth(ItemViewHolder holder, BLEInFo bleInFo) {
        // The switch uses the full device class, not only the major class, so each listed constant
        // must match exactly and any other class reaches the default icon. This call assumes
        // getBluetoothClass returns non-null.
        switch (bleInFo.getBluetoothDevice().getBluetoothClass().getDeviceClass()) {
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO: {
                // Headset-like classes still check the lowercased name. For example, "Party
                // SPEAKER" becomes "party speaker", which contains "speaker" and gets the speaker
                // icon, while other names get the earpod icon.
                if (bleInFo.getDeviceName().toLowerCase().contains("speaker")) {
                    loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                } else {
                    loadImage(R.drawable.ic_earpod, holder.imgTypeOfDevice);
                }
                break;
            }
            // Uncategorized devices are guessed from their name
            case BluetoothClass.Device.Major.UNCATEGORIZED: {
                // Keywords are tested in order, so "Sport Watch Band" matches "band" first and
                // gets the band icon, not the smartwatch icon.
                if (bleInFo.getDeviceName().toLowerCase().contains("band")) {
                    loadImage(R.drawable.ic_band, holder.imgTypeOfDevice);
                } else if (bleInFo.getDeviceName().toLowerCase().contains("watch")) {
                    loadImage(R.drawable.ic_smartwatch, holder.imgTypeOfDevice);
                } else if (bleInFo.getDeviceName().toLowerCase().contains("speaker")) {
                    loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                } else {
                    loadImage(R.drawable.ic_default_accessory, holder.imgTypeOfDevice);
                }

                break;
            }

            // All of these health device classes share one icon.
            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
            case BluetoothClass.Device.HEALTH_GLUCOSE:
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
            case BluetoothClass.Device.HEALTH_PULSE_RATE:
            case BluetoothClass.Device.HEALTH_THERMOMETER: {
                loadImage(R.drawable.ic_heath_device, holder.imgTypeOfDevice);
                break;
            }

            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                loadImage(R.drawable.ic_speeaker, holder.imgTypeOfDevice);
                break;
            default: {
                loadImage(R.drawable.ic_default_accessory, holder.imgTypeOfDevice);
                break;
            }
        }
    }

    /**
     * Skipping both the memory cache and the disk cache makes Glide load the drawable again on
     * every bind. The context passed to the constructor also scopes the Glide request.
     */
    private void loadImage(@DrawableRes int imgId, ImageView imageView) {
        Glide.with(context)
                .load(imgId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * The whole list reference is replaced and every row is rebound. No per-item change events are
     * sent, so RecyclerView cannot animate individual insertions or removals.
     */
    public void updateList(ArrayList<BLEInFo> bleInFos) {
        this.bleInFoArrayList = bleInFos;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it directly.
        return bleInFoArrayList.size();

    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values and never
     * searches the view tree.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDeviceName, tvLastCharge, tvStatus, tvBattery, tvDeviceType, tvMacAddress, tvSerial, tvSoftWareVersion, tvRssi;
        private CircleSeekBar circleSeekBar;
        private ImageView imgTypeOfDevice;
        private LinearLayout lnStatus, lnSerial, lnMac, lnVersion, lnRssi, lnDeviceType, lnLastCharge;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvLastCharge = itemView.findViewById(R.id.tv_hour_last_charge);
            circleSeekBar = itemView.findViewById(R.id.progressbar_battery_level_bluetooth);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvBattery = itemView.findViewById(R.id.tv_battery);
            tvDeviceType = itemView.findViewById(R.id.tv_device_type);
            imgTypeOfDevice = itemView.findViewById(R.id.img_type_of_device);
            tvMacAddress = itemView.findViewById(R.id.tv_mac_address);
            tvSerial = itemView.findViewById(R.id.tv_serial_number);
            tvSoftWareVersion = itemView.findViewById(R.id.tv_version);
            tvRssi = itemView.findViewById(R.id.tv_rssi);
            lnStatus = itemView.findViewById(R.id.ln_status);
            lnSerial = itemView.findViewById(R.id.ln_serial);
            lnMac = itemView.findViewById(R.id.ln_mac);
            lnVersion = itemView.findViewById(R.id.ln_version);
            lnRssi = itemView.findViewById(R.id.ln_rssi);
            lnDeviceType = itemView.findViewById(R.id.ln_device_type);
            lnLastCharge = itemView.findViewById(R.id.ln_last_charge);
        }
    }
}
