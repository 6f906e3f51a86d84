/*
 * Runs the VPN as an Android VpnService and implements the libbox PlatformInterface, which the
 * core uses to open the tun device, protect sockets, map connections and packages to uids, list
 * interfaces and post notifications. A ServiceController holds the binder, status LiveData,
 * receiver and file descriptor that these methods share. onStartCommand moves the status from
 * Stopped to Starting, registers the broadcast receiver once, shows a notification and launches
 * StartTask on the IO dispatcher. Clients bind to get the controller's binder, and onRevoke runs
 * RevokeTask synchronously.
 */
package com.norvavan.osase_app.bg;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.norvavan.osase_app.Application;
import com.norvavan.osase_app.R;

import constant.Status;

import io.ralsavo.core.libbox.InterfaceUpdateListener;
import io.ralsavo.core.libbox.NetworkInterfaceIterator;
import io.ralsavo.core.libbox.Notification;
import io.ralsavo.core.libbox.PlatformInterface;
import io.ralsavo.core.libbox.RoutePrefix;
import io.ralsavo.core.libbox.RoutePrefixIterator;
import io.ralsavo.core.libbox.TunOptions;
import io.ralsavo.core.libbox.WIFIState;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import service.Api24Compat;
import service.Api29Compat;
import service.Api33Compat;
import service.InterfaceIterator;
import service.NotifyTask;
import service.RevokeTask;
import service.ServiceController;
import service.StartTask;

public final class VPNService extends VpnService implements PlatformInterface {

    public final ServiceController controller = new ServiceController(this, this);

    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // VpnService.onBind returns its own binder only for the SERVICE_INTERFACE action; any
        // other intent gets null and falls through to the controller's binder.
        IBinder result = super.onBind(intent);
        if (result != null) {
            return result;
        }
        return this.controller.binder;
    }

    @Override
    public final void onDestroy() {
        // kill unregisters every client callback and refuses later registrations, so no broadcast
        // reaches them afterwards.
        this.controller.binder.callbacks.kill();
    }

    @Override
    public final void onRevoke() {
        try {
            // Blocks the main thread, which the system uses for onRevoke, until RevokeTask
            // finishes.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new RevokeTask(this, null));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ServiceController serviceController = this.controller;
        MutableLiveData status = serviceController.status;
        // Only a Stopped service starts; a start command arriving in any other state just returns.
        if ((status.mData == MutableLiveData.NOT_SET ? null : status.mData) == Status.Stopped) {
            // setValue notifies active observers synchronously and requires the main thread, which
            // onStartCommand runs on.
            status.setValue(Status.Starting);
            // The flag keeps the receiver from being registered twice across repeated starts.
            if (!serviceController.receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.norvavan.osase_app.SERVICE");
                filter.addAction("com.norvavan.osase_app.SERVICE_RELOAD");
                // The check is strictly above M, so the idle-mode action is added from API 24
                // onward.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
                }
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                ContextCompat.registerReceiver(serviceController.service, serviceController.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                serviceController.receiverRegistered = true;
            }
            serviceController.notification.show("Osase started");
            String path = null;
            if (intent != null) {
                path = intent.getStringExtra("osase_path");
            }
            // The path extra is required; a missing intent or extra throws NullPointerException
            // before StartTask is launched.
            Intrinsics.checkNotNull(path);
            // enable_key defaults to 0 when absent.
            int enableKey = intent.getIntExtra("enable_key", 0);
            String config = intent.getStringExtra("patch_config");
            Intrinsics.checkNotNull(config);
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new StartTask(serviceController, path, enableKey, config, null));
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void autoDetectInterfaceControl(int fd) {
        // protect keeps this socket's traffic out of the tunnel, so the core's own connections are
        // not routed back into it.
        protect(fd);
    }

    @Override
    public final int findConnectionOwner(int ipProtocol, String srcAddr, int srcPort, String destAddr, int destPort) {
        // getConnectionOwnerUid returns INVALID_UID when no owner matches. Here that case becomes
        // an exception.
        int result = ((ConnectivityManager) Application.connectivityManager.getValue()).getConnectionOwnerUid(ipProtocol, new InetSocketAddress(srcAddr, srcPort), new InetSocketAddress(destAddr, destPort));
        if (result == Process.INVALID_UID) {
            throw new IllegalStateException("android: connection owner not found");
        }
        return result;
    }

    @Override
    public final NetworkInterfaceIterator getInterfaces() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        Intrinsics.checkNotNullExpressionValue(interfaces, "getNetworkInterfaces()");
        return new InterfaceIterator(0, interfaces);
    }

    @Override
    public final boolean includeAllNetworks() {
        return false;
    }

    @Override
    public final int openTun(TunOptions options) throws UnknownHostException {
        Intrinsics.checkNotNullParameter(options, "options");
        // prepare returns a consent Intent while the user has not approved this app as the VPN,
        // and null once approved.
        if (prepare(this) != null) {
            throw new IllegalStateException("android: missing vpn permission");
        }
        // The session name appears in the system VPN UI; the MTU comes straight from the core's
        // options.
        Builder builder = new Builder().setSession("Osase").setMtu(options.getMTU());
        Intrinsics.checkNotNullExpressionValue(builder, "Builder()\n            .s…     .setMtu(options.mtu)");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29Compat.configure(builder);
        }
        RoutePrefixIterator addressesIterator = options.getInet4Address();
        while (addressesIterator.hasNext()) {
            RoutePrefix addr = addressesIterator.next();
            builder.addAddress(addr.address(), addr.prefix());
        }
        // Without auto route, no DNS server and no route is added, so the tunnel gets only its
        // addresses.
        if (options.getAutoRoute()) {
            builder.addDnsServer(options.getDNSServerAddress().getValue());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                RoutePrefixIterator routeIterator = options.getInet4RouteAddress();
                if (routeIterator.hasNext()) {
                    while (routeIterator.hasNext()) {
                        RoutePrefix route = routeIterator.next();
                        Intrinsics.checkNotNullExpressionValue(route, "inet4RouteAddress.next()");
                        // For a numeric address literal, getByName parses it without a DNS lookup.
                        Api33Compat.addRoute(builder, Api33Compat.ipPrefix(InetAddress.getByName(route.address()), route.prefix()));
                    }
                } else {
                    builder.addRoute("0.0.0.0", 0);
                }
                RoutePrefixIterator excludeRouteIterator = options.getInet4RouteExcludeAddress();
                while (excludeRouteIterator.hasNext()) {
                    RoutePrefix excludeRoute = excludeRouteIterator.next();
                    Intrinsics.checkNotNullExpressionValue(excludeRoute, "inet4RouteExcludeAddress.next()");
                    Api33Compat.excludeRoute(builder, Api33Compat.ipPrefix(InetAddress.getByName(excludeRoute.address()), excludeRoute.prefix()));
                }
            } else {
                // Below API 33 only the route ranges are added, and an empty range list adds no
                // route at all, unlike the branch above.
                RoutePrefixIterator rangeIterator = options.getInet4RouteRange();
                if (rangeIterator.hasNext()) {
                    while (rangeIterator.hasNext()) {
                        RoutePrefix range = rangeIterator.next();
                        builder.addRoute(range.address(), range.prefix());
                    }
                }
            }
        }
        ParcelFileDescriptor pfd = builder.establish();
        if (pfd == null) {
            throw new IllegalStateException("android: the application is not prepared or is revoked");
        }
        // The controller keeps the descriptor; the raw fd returned to the core stays valid only
        // while pfd is open.
        this.controller.fileDescriptor = pfd;
        return pfd.getFd();
    }

    @Override
    public final void sendNotification(Notification notification) {
        Intrinsics.checkNotNullParameter(notification, "notification");
        ServiceController serviceController = this.controller;
        // The core's notification identifier is used as the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceController.service, notification.getIdentifier());
        builder.mShowWhen = false;
        // limitCharSequenceLength truncates text longer than 5120 characters.
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(notification.getTitle());
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(notification.getBody());
        // Only the first post of this notification alerts; later updates under the same id are
        // silent.
        builder.setFlag(android.app.Notification.FLAG_ONLY_ALERT_ONCE);
        builder.mNotification.icon = R.drawable.ic_menu;
        builder.mCategory = "event";
        builder.mPriority = android.app.Notification.PRIORITY_HIGH;
        builder.setFlag(android.app.Notification.FLAG_AUTO_CANCEL);
        String subtitle = notification.getSubtitle();
        // Blank subtitles are skipped so that no empty subtext line appears.
        if (subtitle != null && !StringsKt.isBlank(subtitle)) {
            builder.mSubText = NotificationCompat.Builder.limitCharSequenceLength(notification.getSubtitle());
        }
        // Posting is handed to NotifyTask on the main dispatcher, so this returns before the
        // notification is shown.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyTask(notification, builder, null));
    }

    @Override
    public final String packageNameByUid(int uid) {
        String[] packages = ((PackageManager) Application.packageManager.getValue()).getPackagesForUid(uid);
        // A uid can map to several packages under a shared user id; the first one is returned.
        if (packages == null || packages.length == 0) {
            throw new IllegalStateException("android: package not found");
        }
        String packageName = packages[0];
        Intrinsics.checkNotNullExpressionValue(packageName, "packages[0]");
        return packageName;
    }

    @Override
    public final void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
    }

    @Override
    public final void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) {
    }

    @Override
    public final WIFIState readWIFIState() {
        return null;
    }

    @Override
    public final void clearDNSCache() {
    }

    @Override
    public final void writeLog(String message) {
    }

    @Override
    public final int uidByPackageName(String packageName) {
        try {
            // Each of the three API paths maps NameNotFoundException to the same
            // IllegalStateException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageManager packageManager = (PackageManager) Application.packageManager.getValue();
                Intrinsics.checkNotNull(packageName);
                return packageManager.getPackageUid(packageName, Api33Compat.packageInfoFlags());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PackageManager packageManager = (PackageManager) Application.packageManager.getValue();
                Intrinsics.checkNotNull(packageName);
                return Api24Compat.getPackageUid(packageManager, packageName);
            }
            PackageManager packageManager = (PackageManager) Application.packageManager.getValue();
            Intrinsics.checkNotNull(packageName);
            // Before API 24 the uid comes from ApplicationInfo.
            return packageManager.getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("android: package not found");
        }
    }

    @Override
    public final boolean useProcFS() {
        // True only below API 29; getConnectionOwnerUid, used in findConnectionOwner, exists from
        // API 29 on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    @Override
    public final boolean underNetworkExtension() {
        return false;
    }

    @Override
    public final boolean usePlatformAutoDetectInterfaceControl() {
        return true;
    }
}
