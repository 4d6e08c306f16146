/*
 * Exposes Android Bluetooth to React Native as the module "RCTBluetooth", and reports every result
 * to JavaScript through one device event whose "mti" key names the kind of message. startScan
 * collects bonded devices, then runs a BLE scan and, one second later, classic discovery; BLE
 * addresses only strike devices from the classic list, which is further cut to names containing
 * the configured prefix and re-emitted as it changes. link opens an RFCOMM socket on background
 * threads and starts ReadThread, whose bytes go to resolve, which cuts them into frames (start
 * byte 68, little-endian length, XOR check, end byte 16) and hands checked frames to execute for
 * decoding. sendMessage writes frames of the same layout, built by makeMessage, to the open
 * socket, and shutdown tears the connection down.
 */
package com.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.evnebex.core.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Holds the scan lists and the single open connection as fields shared by the JS-called methods,
 * the BLE callback threads, the broadcast receiver and the socket threads; every add, remove or
 * clear of deviceList and bleDeviceList happens under this instance's lock.
 */
public class RCTBluetooth extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    /**
     * Adapter from getDefaultAdapter, used for the enabled check, bonded devices and classic
     * discovery; null on a device without Bluetooth, which check reports as status -1.
     */
    private BluetoothAdapter blueadapter = null;
    /**
     * One receiver instance, registered twice in startScan (device found and discovery finished)
     * and removed by a single unregister call in stopScan.
     */
    private DeviceReceiver deviceReceiver = new DeviceReceiver();
    /**
     * Classic devices shown to JavaScript; cleared at each startScan, filled from bonded devices
     * and ACTION_FOUND broadcasts, and pruned by removeBLEDevice.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();  //搜索的蓝牙设备列表
    /**
     * Addresses reported by the BLE scan; nothing here clears it, so addresses from earlier scans
     * keep filtering later ones.
     */
    private List<String> bleDeviceList = new ArrayList<String>(); //扫描到的BLE设备地址列表
    /**
     * Receive buffer for resolve, one two-digit hex string per byte; a partial frame stays here
     * until later reads complete it.
     */
    private List<String> recvData = new ArrayList<String>(); //接收的报文

    /**
     * Target set by link and read by ClientThread when it creates the socket.
     */
    private BluetoothDevice device = null;
    /**
     * The RFCOMM socket; set by ClientThread, written by sendMessage, read by ReadThread, cleared
     * on a failed connect and by shutdown.
     */
    private BluetoothSocket socket = null;
    private ClientThread clientConnectThread = null;
    private ReadThread mreadThread = null;

    /**
     * Every event goes out under this one name; JavaScript tells them apart by "mti":
     * BluetoothStatus, BluetoothList, BluetoothScanEnd, BluetoothLink or BluetoothReceive.
     */
    private final String EVENT_NAME = "BluetoothEventEmitter";
    /**
     * Substring a classic device name must contain to stay in deviceList; replaced by
     * setBluetoothNamePrefix.
     */
    private String BLUETOOTH_NAME_PREFIX = "CloudP";

    /**
     * The Serial Port Profile service UUID, passed to createRfcommSocketToServiceRecord in
     * ClientThread.
     */
    private final String BLUETOOTH_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private final int RECV_DATA = 10;

    /**
     * Takes the adapter twice, once from getDefaultAdapter and once from BluetoothManager; the BLE
     * scan, its stop and getRemoteDevice go through mBluetoothAdapter, everything else through
     * blueadapter.
     */
    public RCTBluetooth(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        blueadapter = BluetoothAdapter.getDefaultAdapter();

        final BluetoothManager bluetoothManager = (BluetoothManager) reactContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "RCTBluetooth";
    }

    /**
     * 设置蓝牙名称前缀
     *
     * @param name
     */
    @ReactMethod
    public void setBluetoothNamePrefix(String name) {
        Log.i("", "日志 设置蓝牙名称前缀" + name);
        // Affects only later filtering: the list already sent is re-filtered the next time
        // removeBLEDevice runs.
        BLUETOOTH_NAME_PREFIX = name;
    }

    /**
     * 检测蓝牙是否开启,如果没有开启就弹框征询开启蓝牙
     */
    @ReactMethod
    public void check() {
        Log.i("", "日志 检测蓝牙是否开启");
        WritableMap params = null;

        //Step1:判断蓝牙状态，返回状态（1,-1）to RN
        if (blueadapter != null) {
            // When Bluetooth is off, no BluetoothStatus event is sent from here; below API 23 the
            // system enable request is launched, and on every version enable() is also called
            // directly.
            if (!blueadapter.isEnabled()) {
                //Step1阶儿1：没有开启时，API 23以下弹框请求开启
                //Build.VERSION.SDK_INT;获取手机API版本
                if (Build.VERSION.SDK_INT < 23) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    this.getCurrentActivity().startActivityForResult(enableBtIntent, 1);
                }
                //Step1阶儿1.1: 开启蓝牙
                blueadapter.enable();
            } else {
                // Adapter present and on: status "1", sent as a string.
                params = Arguments.createMap();
                params.putString("mti", "BluetoothStatus");
                params.putString("status", "1");
                this.reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
            }
        } else {
            //Step2:返回状态给RN（-1）
            params = Arguments.createMap();
            // No adapter at all: status "-1".
            params.putString("mti", "BluetoothStatus");
            params.putString("status", "-1");
            this.reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
        }
    }

    //-----------------------------------------------------------
    // BLE扫描回调
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Each scan result starts its own thread, which records the address once (the contains check
     * drops repeats), then prunes deviceList and emits only if pruning removed something.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //把BLE设备添加到list列表
                    // The lists are shared with the main thread and other scan threads, so each
                    // change and walk of them holds the module's lock.
                    synchronized (RCTBluetooth.this) {
                        if (!bleDeviceList.contains(device.getAddress())) {
                            bleDeviceList.add(device.getAddress());
                        }
                    }
                    // removeBLEDevice returns true only when it removed an entry, so a BLE address
                    // that matches no listed classic device causes no emit.
                    if (removeBLEDevice()) {
                        //Step3阶儿2.2:设备列表有变化
                        emitListData();
                    }
                }
            }).start();
        }
    };

    /**
     * 开始扫描设备
     */
    @ReactMethod
    public synchronized void startScan() {
        Log.i("", "日志 开始扫描蓝牙设备");
        //Step3:扫描已经配对的设备+未配对的设备
        //Step3阶儿1:已配对设备添加到到list
        //清空已有的列表
        deviceList.clear();

        // Expects blueadapter to be non-null; check sends status -1 when it is null.
        Set<BluetoothDevice> bondedDevices = blueadapter.getBondedDevices();
        // Bonded devices are added without filtering, then pruned by BLE address and name prefix
        // in one call.
        if (bondedDevices.size() > 0) { //存在已经配对过的蓝牙设备
            for (Iterator<BluetoothDevice> it = bondedDevices.iterator(); it.hasNext(); ) {
                BluetoothDevice btd = it.next();
                deviceList.add(btd);
            }
            removeBLEDevice();
        }

        //Step3阶儿2:未配对设备添加到到list
        //Step3阶儿2.1.1:先开始BLE扫描，1秒后开始经典蓝牙扫描
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        // Receiver registration and classic discovery wait 1000 ms after the BLE scan starts;
        // until then only BLE callbacks change the lists.
        new Handler().postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // Two registrations of the same receiver, one per action; onReceive tells them
                // apart by the intent's action.
                reactContext.registerReceiver(deviceReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                reactContext.registerReceiver(deviceReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

                // Found devices arrive as ACTION_FOUND broadcasts and the end as
                // ACTION_DISCOVERY_FINISHED, both handled by DeviceReceiver.
                blueadapter.startDiscovery();  //开始扫描
            }
        }, 1000);

        //Step3阶儿3:emit第一次push的设备队列
        emitListData();
    }

    @ReactMethod
    public void stopScan() {
        Log.i("", "日志 停止扫描蓝牙设备");

        // Classic discovery is cancelled only while it runs; the BLE scan is stopped with the same
        // callback object given to startLeScan, which is how the adapter identifies that scan.
        if (blueadapter != null && blueadapter.isDiscovering()) {
            blueadapter.cancelDiscovery();
        }

        if (mBluetoothAdapter != null && mLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }

        //注销已注册的接收器
        if (deviceReceiver != null) {
            try {
                // Removes both registrations made in startScan at once; if none exist, as when
                // stopScan runs before the delayed registration, Android throws
                // IllegalArgumentException, which the catch absorbs.
                reactContext.unregisterReceiver(deviceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * RNUI界面点击list列表的其中一个设备
     */
    @ReactMethod
    public void link(String address) {
        //建立scoket连接
        device = mBluetoothAdapter.getRemoteDevice(address);
        // The connection work runs on ClientThread and reports progress as BluetoothLink events:
        // status "2", then "1" or "-1". getRemoteDevice throws for a malformed address before any
        // thread starts.
        clientConnectThread = new ClientThread();
        clientConnectThread.start();
    }

    /**
     * 关闭socket连接
     */
    @ReactMethod
    public void shutdown() {
        // Runs on a fresh thread and always ends with a BluetoothLink event whose status is the
        // int 0, unlike the string statuses ClientThread sends.
        new Thread() {
            public void run() {
                // Interrupting alone does not free a thread blocked in socket I/O; closing the
                // socket below is what makes ReadThread's read throw so it returns.
                if (clientConnectThread != null) {
                    clientConnectThread.interrupt();
                    clientConnectThread = null;
                }

                if (mreadThread != null) {
                    mreadThread.interrupt();
                    mreadThread = null;
                }

                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    socket = null;
                }

                //发送状态给rn
                WritableMap params = Arguments.createMap();
                params.putString("mti", "BluetoothLink");
                params.putInt("status", 0);
                reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);

                Log.i("", "日志 断开连接成功");
            }
        }.start();
    }

    /**
     * 组装报文并发送给电桩
     *
     * @param data
     */
    @ReactMethod
    public void sendMessage(
            boolean isSync,     //同步
            String pileNo,      //设备编号
            int type,           //指令类型
            String data         //内容
    ) {
        // The frame is built and logged first; with no open socket nothing is sent and nothing is
        // reported to JavaScript.
        String msg = makeMessage(isSync, pileNo, type, data);
        Log.i("", "日志 发送的报文：" + msg);
        if (socket != null) {
            // The frame is hex text, two digits per byte, turned into raw bytes for the stream.
            byte[] bytes = AppUtils.hexStrToBytes(msg);
            try {
                OutputStream os = socket.getOutputStream();
                os.write(bytes);
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //-------------------------------------------------------

    /**
     * 从设备列表中去掉BLE设备和名称不含前缀的设备
     *
     * @return 列表是否有变化
     */
    private synchronized boolean removeBLEDevice() {
        boolean isChange = false;
        // First pass removes every listed device whose address matches a BLE address, ignoring
        // case; after a removal idx steps back so the element shifted into that slot is checked
        // too, and the inner loop breaks because the device is gone.
        for (int idx = 0; idx < deviceList.size(); idx++) {
            BluetoothDevice bd = deviceList.get(idx);
            for (String addr : bleDeviceList) {
                if (bd.getAddress().equalsIgnoreCase(addr)) {
                    deviceList.remove(idx);
                    idx--;
                    isChange = true;
                    break;
                }
            }
        }

        //去掉名称中不包含前缀的设备
        for (int idx = 0; idx < deviceList.size(); idx++) {
            BluetoothDevice bd = deviceList.get(idx);
            // Second pass drops devices with no name or whose name lacks the prefix; with prefix
            // "CloudP", "CloudP-01" stays and "Phone" is removed.
            if (bd.getName() == null || bd.getName().indexOf(BLUETOOTH_NAME_PREFIX) <= -1) {
                deviceList.remove(idx);
                idx--;
                isChange = true;
            }
        }

        // True if either pass removed anything; callers use it to decide whether to emit.
        return isChange;
    }

    /**
     * 向rn发送设备列表
     */
    private synchronized void emitListData() {
        //Step3阶儿2.2.1.1:组装json
        WritableArray deviceArray = Arguments.createArray();
        // Each device becomes a two-item array [name, address]; the whole list is sent every time,
        // not only the changes, so JavaScript can replace its copy.
        for (int idx = 0; idx < deviceList.size(); idx++) {
            BluetoothDevice bd = deviceList.get(idx);
            //设置每一个蓝牙的名称、地址（具有唯一性，把地址拿出来只是为了方便的获取）
            WritableArray item = Arguments.createArray();
            item.pushString(bd.getName());
            item.pushString(bd.getAddress());
            deviceArray.pushArray(item);
        }
        //Step3阶儿2.2.1:维护设备列表
        WritableMap params = Arguments.createMap();
        params.putString("mti", "BluetoothList");
        params.putArray("list", deviceArray);
        //Step3阶儿2.3:设备列表push到RN
        this.reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
    }

    /**
     * 计算报文的异或校验码
     *
     * @param byteArr
     */
    private String crcc(byte[] byteArr) {
        // XORs every byte into an int; Java bytes are signed, so a byte of 0x80 or more is
        // sign-extended and sets the upper bits. Example: bytes 68 0F give 0x67, "67"; a lone 0x80
        // gives -128, hex "ffffff80", cut to "80" below.
        int crc = 0;
        int i, len;
        len = byteArr.length;

        for (i = 0; i < len; i++) {
            crc = (crc ^ byteArr[i]);
        }

        // toHexString is lowercase, hence toUpperCase; longer results keep their last two digits
        // and a single digit (as for 0) is padded, so the result is always two characters.
        String res = Integer.toHexString(crc).toUpperCase();
        if (res.length() > 2) {
            res = res.substring(res.length() - 2);
        } else if (res.length() == 1) {
            res = "0" + res;
        }
        return res;
    }

    //---------------------------------------------------------------
    //BluetoothSocket连接线程:用于非BLE蓝牙连接
    private class ClientThread extends Thread {
        @Override
        public void run() {
            // Creates the socket, reports status "2", then connects on a second thread; if
            // creation throws, socket keeps its earlier value, and the null check in the inner
            // thread sends a null socket down the failure path.
            try {
                //创建一个Socket连接：只需要服务器在注册时的UUID号
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString(BLUETOOTH_UUID));
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Status "2" goes out before the connect attempt, whether or not the socket was
            // created.
            WritableMap params = Arguments.createMap();
            params.putString("mti", "BluetoothLink");
            params.putString("status", "2");
            reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);

            //连接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // connect blocks, so it runs on its own thread. On success, reading starts
                        // before status 1 is emitted; a socket that could not be made fails as -1.
                        if (socket == null) {
                            throw new IOException("RFCOMM socket not created");
                        }
                        // Blocks until the link is up or fails with IOException.
                        socket.connect();

                        //启动接受数据
                        mreadThread = new ReadThread();
                        // ReadThread reads from socket, so it starts only after connect succeeds.
                        mreadThread.start();

                        //发送连接状态给前端RCT UI
                        WritableMap params = Arguments.createMap();
                        params.putString("mti", "BluetoothLink");
                        params.putString("status", "1");
                        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
                    } catch (IOException e) {
                        //关闭socket
                        try {
                            // A failed connect closes and clears the socket, so sendMessage stops
                            // writing to it.
                            if (socket != null) {
                                socket.close();
                                socket = null;
                            }
                        } catch (Exception ec) {
                        }

                        //发送连接状态给前端
                        WritableMap params = Arguments.createMap();
                        params.putString("mti", "BluetoothLink");
                        params.putString("status", "-1");
                        reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
                    }
                }
            }).start();
        }
    }

    /**
     * 接收蓝牙设备字符信息
     */
    private class ReadThread extends Thread {
        Object lock = new Object();

        public void run() {
            // One read returns at most 1024 bytes; a frame split across reads is joined again in
            // recvData by resolve.
            byte[] buffer = new byte[1024];
            InputStream mInputStream = null;

            try {
                mInputStream = socket.getInputStream();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            int len = 0;
            while (true) {
                synchronized (lock) {
                    try {
                        //获取输入流
                        if (mInputStream != null) {
                            // read blocks until data arrives; only a positive count is processed,
                            // copied to an array of exactly len bytes so leftover buffer contents
                            // are never parsed.
                            if ((len = mInputStream.read(buffer)) > 0) {
                                byte[] receiveByte = new byte[len];
                                for (int idx = 0; idx < len; idx++) {
                                    receiveByte[idx] = buffer[idx];
                                }
                                // Each byte becomes one hex string, the unit resolve works in.
                                List<String> list = AppUtils.bytesToHexList(receiveByte); //去处理接收

                                resolve(list);

                                try {
                                    TimeUnit.MILLISECONDS.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (IOException e) {
                        try {
                            // Any IOException, including the one caused by shutdown closing the
                            // socket, closes the stream and ends the thread.
                            mInputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * 解析收到消息
     */
    private void resolve(List<String> res) {
        // The joined string is used only for the log; parsing works on the list.
        String strTemp = "";
        for (int i = 0; i < res.size(); i++) {
            strTemp += res.get(i);
        }

        Log.i("", "日志 接收的单条报文：" + strTemp);

        // New bytes go after any partial frame left by earlier calls.
        recvData.addAll(res);
        Log.i("", "日志 接收到的所有报文：" + recvData);

        // Each pass parses at most one frame from the front of recvData; it stops when no 68
        // remains or when the length bytes or the frame are incomplete, and otherwise removes the
        // frame and tries again.
        while (true) {
            boolean isStart = false;
            // 找出头部数据
            int idx = 0;
            // Skips bytes before a start byte: a non-68 head is removed and idx, stepped back then
            // forward, stays 0, so the scan always looks at the head. An emptied buffer leaves
            // isStart false and ends parsing.
            while (recvData.size() > 0) {
                if (recvData.get(idx).equalsIgnoreCase("68")) {
                    isStart = true;
                    break;
                } else {
                    recvData.remove(idx);
                    idx--;
                }
                idx++;
            }

            if (!isStart) {
                break;
            }

            // 找出定长
            int len = 0;
            // Length is little-endian in bytes 1 and 2: 68 0F 00 gives "0F" = 15, 68 2C 01 gives
            // "012C" = 300. It counts the bytes after the length field through the end byte.
            if (recvData.size() >= 3) {
                String lenHex = recvData.get(1);
                String lenHex2 = recvData.get(2);
                if (lenHex2.equals("00")) {
                    len = AppUtils.hexToDecimal(lenHex);
                } else {
                    len = AppUtils.hexToDecimal(lenHex2 + lenHex);
                }
            }

            // 判断里面是否存在尾部数据
            int totalLen = len + 3;
            // Fewer than three bytes buffered stops parsing and keeps the bytes for the next read;
            // a zero length is no frame, so its 68 is dropped and the search goes on.
            if (len == 0) {
                if (recvData.size() < 3) {
                    break;
                }
                recvData.remove(0);
                continue;
            }

            // totalLen adds the start byte and both length bytes, so length 15 means an 18-byte
            // frame at indices 0 to 17; if fewer are buffered, parsing waits for the next read.
            if (totalLen > recvData.size()) {
                break;
            }

            // The last byte must be 16 and the one before it must equal crcc over all earlier
            // bytes; a frame failing either test is removed below just like one that passes.
            if (recvData.get(totalLen - 1).equalsIgnoreCase("16")) {
                StringBuffer str = new StringBuffer();
                for (idx = 0; idx < totalLen - 2; idx++) {
                    str.append(recvData.get(idx));
                }
                String crc = recvData.get(totalLen - 2);
                if (crc.equalsIgnoreCase(crcc(AppUtils.hexStrToBytes(str.toString())))) {
                    // execute gets the whole buffer with the frame at its front, so its fixed
                    // indices count from the 68 byte; bytes of a following frame may lie beyond
                    // totalLen.
                    execute(recvData);

                }
            }
            //把这条报文去掉
            for (; totalLen > 0; totalLen--) {
                // Drops exactly totalLen bytes from the head, leaving the next frame, if any, at
                // index 0.
                recvData.remove(0);
            }
        }
    }

    /**
     * 解析完整报文时执行之后的操作
     *
     * @param list
     */
    private void execute(List<String> list) {
        // 根据业务逻辑处理
        if (list.size() < 16) {
            // Index 15 is the command type, after 68, two length bytes, two down bytes, two up
            // bytes and the eight-byte device number at 7 to 14, matching makeMessage's layout.
            return;
        }
        int type = AppUtils.hexToDecimal(list.get(15));
        switch (type) {
            // Type 5 is the status report decoded below; it reads up to index 49, so a shorter
            // buffer is skipped. Other types are ignored.
            case 5:
                if (list.size() < 50) {
                    break;
                }
                //电桩编号
                String pileNo = list.get(7) + list.get(8) + list.get(9) + list.get(10) + list.get(11) + list.get(12) + list.get(13) + list.get(14); //0~7

                //电桩状态
                int pileStatus = AppUtils.hexToDecimal(list.get(16));
                //枪状态 0:无效
                int gunStatus = AppUtils.hexToDecimal(list.get(17));
                //车位占用状态 0:无效 1:无车 2:有车
                int parkingOccupyStatus = AppUtils.hexToDecimal(list.get(18));

                // Two-byte little-endian milliseconds, read like the frame length, then split into
                // whole seconds and a remainder. Example: 58 1B gives 0x1B58 = 7000, second 7,
                // millisecond 0.
                String msHex = list.get(19);
                String msHex2 = list.get(20);
                int millisecond = 0;
                int second = 0;
                if (!"00".equals(msHex) || !"00".equals(msHex2)) {
                    if (msHex2.equals("00")) {
                        millisecond = AppUtils.hexToDecimal(msHex);
                    } else {
                        millisecond = AppUtils.hexToDecimal(msHex2 + msHex);
                    }
                    second = millisecond / 1000;
                    millisecond = millisecond - second * 1000;
                }

                // The time bytes keep only their low bits: before converting back, zeros replace
                // the first two binary digits of the minute, the first of the hour, three of the
                // day, four of the month and one of the year.
                String minuteHex = list.get(21);
                int minute = 0;
                String temp;
                if (!"00".equals(minuteHex)) {
                    temp = "00" + AppUtils.hexToBinary(minuteHex).substring(2);
                    minute = AppUtils.hexToDecimal(AppUtils.binaryToHex(temp));
                }

                String hourHex = list.get(22);
                int hour = 0;
                if (!"00".equals(hourHex)) {
                    temp = "0" + AppUtils.hexToBinary(hourHex).substring(1);
                    hour = AppUtils.hexToDecimal(AppUtils.binaryToHex(temp));//0-23(0-17)
                }

                String dayHex = list.get(23);
                int day = 0;
                if (!"00".equals(dayHex)) {
                    temp = "000" + AppUtils.hexToBinary(dayHex).substring(3);
                    day = AppUtils.hexToDecimal(AppUtils.binaryToHex(temp));//1-31[0-31]:day
                }

                String monthHex = list.get(24);
                int month = 0;
                if (!"00".equals(monthHex)) {
                    temp = "0000" + AppUtils.hexToBinary(monthHex).substring(4);
                    month = AppUtils.hexToDecimal(AppUtils.binaryToHex(temp));//1-12
                }

                String yearHex = list.get(25);
                int year = 0;
                if (!"00".equals(yearHex)) {
                    // The year byte counts from 2000; a zero byte leaves year 0, and any zero date
                    // field prints as zeros in the string below.
                    temp = "0" + AppUtils.hexToBinary(yearHex).substring(1);
                    year += AppUtils.hexToDecimal(AppUtils.binaryToHex(temp)) + 2000;
                }

                // Gives "yyyy-MM-dd HH:mm:ss" with zero padding; the seconds come from the
                // millisecond field.
                String chargeStartDate = String.format("%04d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day) + " " +
                        String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);

                // Charge duration, two bytes little-endian, sent as an int without scaling.
                String hoursHex = list.get(26);
                String hoursHex2 = list.get(27);
                int hours = 0;
                if (hoursHex2.equals("00")) {
                    hours = AppUtils.hexToDecimal(hoursHex);
                } else {
                    hours = AppUtils.hexToDecimal(hoursHex2 + hoursHex);
                }

                //故障代码
                String faultNo = AppUtils.hexToBinary(list.get(28));
                // Any 1 digit in the fault byte's binary string sets isFault; which bit was set is
                // not reported.
                boolean isFault = false;
                char ch;
                for (int idx = (faultNo.length() - 1); idx >= 0; idx--) {
                    ch = faultNo.charAt(idx);
                    if (ch == '1') {
                        //1 故障
                        isFault = true;
                    }
                }

                //告警代码
                String errorNo = AppUtils.hexToBinary(list.get(29));
                boolean isError = false;
                // Only the first three digits of the alarm byte's binary string are tested, so
                // other set bits leave isError false; charAt needs the string to have at least
                // three digits.
                for (int idx = 2; idx >= 0; idx--) {
                    ch = errorNo.charAt(idx);
                    if (ch == '1') {
                        //1 告警
                        isError = true;
                    }
                }

                //充电电量 2byte,unit:kwh(0.01)
                double chargedAmount;
                // Each measurement below is a little-endian pair scaled by its unit and rounded
                // half-up: energy and SOC by 0.01 to two places, voltages and currents by 0.1 to
                // one place. Example: 2C 01 gives 300, so 3.00 kWh.
                String caHex = list.get(30);
                String caHex2 = list.get(31);
                if (caHex2.equals("00")) {
                    chargedAmount = AppUtils.round((0.01) * (AppUtils.hexToDecimal(caHex)), 2, BigDecimal.ROUND_HALF_UP);
                } else
                    chargedAmount = AppUtils.round((0.01) * (AppUtils.hexToDecimal(caHex2 + caHex)), 2, BigDecimal.ROUND_HALF_UP);

                //荷电状态(SOC)
                double soc;
                String socHex = list.get(32);
                String socHex2 = list.get(33);
                if (socHex2.equals("00")) {
                    soc = AppUtils.round((0.01) * AppUtils.hexToDecimal(socHex), 2, BigDecimal.ROUND_HALF_UP);
                } else
                    soc = AppUtils.round((0.01) * AppUtils.hexToDecimal(socHex2 + socHex), 2, BigDecimal.ROUND_HALF_UP);

                //2byte,unit:v(0.1)
                double outputVoltage;
                String ovHex = list.get(34);
                String ovHex2 = list.get(35);
                if (ovHex2.equals("00")) {
                    outputVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(ovHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    outputVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(ovHex2 + ovHex), 1, BigDecimal.ROUND_HALF_UP);

                //2byte,unit:A(0.1)
                double outputCurrent;
                String ocHex = list.get(36);
                String ocHex2 = list.get(37);
                if (ocHex2.equals("00")) {
                    outputCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(ocHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    outputCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(ocHex2 + ocHex), 1, BigDecimal.ROUND_HALF_UP);

                //a相输入电压(AC，V):2byte,unit:V(0.1)
                double aInVoltage;
                String aivHex = list.get(38);
                String aivHex2 = list.get(39);
                if (aivHex2.equals("00")) {
                    aInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(aivHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    aInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(aivHex2 + aivHex), 1, BigDecimal.ROUND_HALF_UP);

                //a相进线电流(DC，A):2byte,unit:A(0.1)
                double aInCurrent;
                String aicHex = list.get(40);
                String aicHex2 = list.get(41);
                if (aicHex2.equals("00")) {
                    aInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(aicHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    aInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(aicHex2 + aicHex), 1, BigDecimal.ROUND_HALF_UP);

                //b相输入电压(AC，V):2byte,unit:V(0.1)
                double bInVoltage;
                String bivHex = list.get(42);
                String bivHex2 = list.get(43);
                if (bivHex2.equals("00")) {
                    bInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(bivHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    bInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(bivHex2 + bivHex), 1, BigDecimal.ROUND_HALF_UP);

                //b相进线电流(DC，A):2byte,unit:A(0.1)
                double bInCurrent;
                String bicHex = list.get(44);
                String bicHex2 = list.get(45);
                if (bicHex2.equals("00")) {
                    bInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(bicHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    bInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(bicHex2 + bicHex), 1, BigDecimal.ROUND_HALF_UP);

                //c相输入电压(AC，V):2byte,unit:V(0.1)
                double cInVoltage;
                String civHex = list.get(46);
                String civHex2 = list.get(47);
                if (civHex2.equals("00")) {
                    cInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(civHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    cInVoltage = AppUtils.round((0.1) * AppUtils.hexToDecimal(civHex2 + civHex), 1, BigDecimal.ROUND_HALF_UP);

                //c相进线电流(DC，A):2byte,unit:A(0.1)
                double cInCurrent;
                String cicHex = list.get(48);
                String cicHex2 = list.get(49);
                if (cicHex2.equals("00")) {
                    cInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(cicHex), 1, BigDecimal.ROUND_HALF_UP);
                } else
                    cInCurrent = AppUtils.round((0.1) * AppUtils.hexToDecimal(cicHex2 + cicHex), 1, BigDecimal.ROUND_HALF_UP);

                //向前端发送数据
                WritableMap params = Arguments.createMap();
                // Sends the decoded report as one BluetoothReceive event with the unit scaling
                // already applied.
                params.putString("mti", "BluetoothReceive");
                params.putString("pileNo", pileNo);
                params.putInt("pileStatus", pileStatus);
                params.putInt("gunStatus", gunStatus);
                params.putInt("parkingOccupyStatus", parkingOccupyStatus);
                params.putString("chargeStartDate", chargeStartDate);
                params.putInt("chargeHours", hours);
                params.putBoolean("isFault", isFault);
                params.putBoolean("isError", isError);
                params.putDouble("chargedAmount", chargedAmount);
                params.putDouble("soc", soc);
                params.putDouble("outputVoltage", outputVoltage);
                params.putDouble("outputCurrent", outputCurrent);
                params.putDouble("aInVoltage", aInVoltage);
                params.putDouble("aInCurrent", aInCurrent);
                params.putDouble("bInVoltage", bInVoltage);
                params.putDouble("bInCurrent", bInCurrent);
                params.putDouble("cInVoltage", cInVoltage);
                params.putDouble("cInCurrent", cInCurrent);
                reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
                break;

            default:
                break;
        }
    }

    /**
     * 组装报文
     *
     * @param isSync
     * @param pileNo
     * @param type
     * @param data
     * @return
     */
    private String makeMessage(
            boolean isSync,     //同步
            String pileNo,      //设备编号
            int type,           //指令类型
            String data         //内容
    ) {
        // Layout: 68, two-byte length, down and up (0000 when isSync, else FFFF), pileNo, one-byte
        // type, data, XOR check, 16. pileNo and data must already be hex text with an even digit
        // count, since the length halves the character count.
        String start = "68";
        String down = isSync ? "0000" : "FFFF";
        String up = isSync ? "0000" : "FFFF";
        String end = "16";
        String crc = "00";

        // type must be 0 to 255 to fill its one-byte slot; a single hex digit is zero-padded.
        String typeStr = Integer.toHexString(type);
        if (typeStr.length() == 1) {
            typeStr = "0" + typeStr;
        }

        //生成长度
        String len = Integer.toHexString((down + up + pileNo + typeStr + data + crc + end).length() / 2);
        // Length field from the hex byte count of everything after it, check and end included.
        // Example: empty data with an eight-byte pileNo is 2+2+8+1+1+1 = 15 bytes, "f", written
        // "0f00"; 300 is "12c", rearranged to "2c01", low byte first.
        if (len.length() == 1) {
            len = "0" + len + "00";
        } else if (len.length() == 2) {
            len = len + "00";
        } else if (len.length() == 3) {
            String temp = len.substring(0, 1);
            String temp2 = len.substring(1);
            len = temp2 + "0" + temp;
        }

        // The check byte is the XOR of every byte before it, start and length included, which is
        // what resolve verifies on received frames.
        crc = crcc(AppUtils.hexStrToBytes(start + len + down + up + pileNo + typeStr + data));

        //封装报文
        StringBuffer res = new StringBuffer();
        res.append(start);
        res.append(len);
        res.append(down);
        res.append(up);
        res.append(pileNo);
        res.append(typeStr);
        res.append(data);
        res.append(crc);
        res.append(end);

        return res.toString();
    }

    //---------------------------------------------------------------
    //广播接收器
    private class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Bonded devices are skipped because startScan already listed them; each new one is
            // added, the list is pruned and then re-emitted even if pruning removed it again.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                //判断是否配对过
                if (btd.getBondState() != BluetoothDevice.BOND_BONDED) {
                    //添加到设备列表中去
                    synchronized (RCTBluetooth.this) {
                        deviceList.add(btd);
                    }

                    removeBLEDevice();

                    //Step3阶儿2.2.1.3:设备列表push到RN
                    emitListData();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { //如果搜索结束了
                // At discovery end an empty list shows a toast, then BluetoothScanEnd is sent; the
                // BLE scan is left running here.
                if (deviceList.size() == 0) {
                    Toast.makeText(context, "没有可以使用的蓝牙设备", Toast.LENGTH_LONG).show();
                }

                //Step3阶儿2.4:结束emit
                WritableMap params = Arguments.createMap();
                params.putString("mti", "BluetoothScanEnd");
                reactContext.getJSModule(RCTDeviceEventEmitter.class).emit(EVENT_NAME, params);
            }
        }
    }

}
