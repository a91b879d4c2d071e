/*
 * Shows a full-screen splash page that gates first use behind a service and privacy agreement,
 * then prepares files and hands over to MainActivity. onStart reads a first-entry flag through
 * SPUtils: on first entry it shows a non-cancellable dialog, otherwise startApp runs at once.
 * Agreeing leads through a permission check to startApp, while declining keeps the flag set and
 * quits through the application object. startApp copies the version, conf and privacy files from
 * assets into FinalConstDef.APP_ROOT_PATH when the root folder is missing or the version differs,
 * then opens MainActivity, clears the flag and finishes this page.
 */
package com.syvatec.liaoningbdc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syvatec.tools.FileManager;
import com.syvatec.tools.PermissionsChecker;
import com.syvatec.tools.SPUtils;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayInputStream;
import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class StartupActivity extends AppCompatActivity {
    /**
     * Serves as both the preference file name and the key in SPUtils calls; a missing value reads
     * as true, so a fresh install counts as a first entry.
     */
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";

    /**
     * Set in onCreate, which runs before onStart, so openMainActivity and startFinish can call
     * exit() on it.
     */
    private MyApplication mApp = null;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private Dialog mPrivacyDialog = null;

    /**
     * Empty callbacks; page changes, load completion and layer drawing leave all state of this
     * activity untouched.
     */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {

        }
    };
    private OnLoadCompleteListener mOnLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {

        }
    };
    private OnDrawListener mOnDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        }
    };

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            android.Manifest.permission.ACCESS_NOTIFICATION_POLICY//通知策略访问权限
    };

    /***
     * 拷贝assets下文件到应用根目录中
     */
    private void copyAssetsFile() {
        String rootPath = FinalConstDef.APP_ROOT_PATH + "/";
        String versionFilePath = FinalConstDef.APP_ROOT_PATH + "/Version.txt";
        String confPath = FinalConstDef.APP_CONF_PATH;

        // 根目录已存在时，只有资源中版本与本地版本不同才重新拷贝
        boolean isVersionChanged = false; // 版本是否不一致
        // The raw asset text is read first because it is needed both for the version comparison
        // and as the content written back to Version.txt.
        String assetsVersionTxt = FileManager.getInstance().readAeestsTxtFile("HLJLZGD/Version.txt");

        File rootDir = new File(rootPath);

        // Only an existing root folder is compared; a missing one is handled by the copy branch
        // below.
        if (rootDir.exists()) {

            String localVersion = FileManager.getInstance().readTxtFile(versionFilePath);

            localVersion = FileManager.getVersionCode(localVersion);

            String assetsVersion = FileManager.getVersionCode(assetsVersionTxt);

            // Both sides pass through getVersionCode and are compared as strings, e.g. local
            // "1.0.2" against asset "1.0.3" sets the flag and forces a recopy. An empty asset
            // version never counts as a change, so nothing is overwritten when the bundled file
            // yields no code.
            if (!TextUtils.isEmpty(assetsVersion) && !localVersion.equals(assetsVersion)) { // 版本不一致
                isVersionChanged = true;
            } else {
                isVersionChanged = false;
            }
        } else {
            isVersionChanged = false;
        }

        // The folder is tested again rather than trusting the flag, because the flag stays false
        // when the root folder is missing.
        if (isVersionChanged || !rootDir.exists()) {

            // 目录不存在或版本不相同，拷贝Version.txt、conf及privacy文件
            if (!rootDir.exists()) {
                // A failed mkdirs is only logged; the copies below still run and may then fail
                // inside FileManager.
                if (!FileManager.getInstance().mkdirs(rootPath)) {
                    Log.e("闪屏", "copyAssetsFile: ", new Exception("创建目录失败。"));
                }
            }

            // The full asset text is written, not the extracted code, so the next launch derives
            // the same code from both files and skips the copy.
            ByteArrayInputStream is = new ByteArrayInputStream(assetsVersionTxt.getBytes());
            FileManager.getInstance().copy(is, versionFilePath); //拷贝Version.txt

            File confDir = new File(FinalConstDef.APP_CONF_PATH); // conf所在的文件
            if (!confDir.exists()) {
                //创建当前conf子文件夹
                FileManager.getInstance().mkdirs(FinalConstDef.APP_CONF_PATH);
            }
            //拷贝conf文件
            FileManager.getInstance().copyAssetsSpeciDirFiles("HLJLZGD/conf", confPath, this);


            // The privacy folder is copied into a subfolder of the root path.
            String privacyPath = FinalConstDef.APP_ROOT_PATH + "/privacy";
            //拷贝privacy文件
            FileManager.getInstance().copyAssetsSpeciDirFiles("HLJLZGD/privacy", privacyPath, this);
        }
    }

    /**
     * 初始化程序并打开主页面
     */
    private void startApp() {
        // Files must be in place before the main page opens, so the copy runs synchronously on the
        // calling thread first.
        copyAssetsFile();
        openMainActivity();
    }



    /**
     * 打开主页面
     */
    private void openMainActivity() {
        // Any failure while clearing the flag or launching the main page ends the whole app rather
        // than leaving the splash page on screen.
        try {
            // 首次进入，记录已进入过应用
            if (isFirstEnterApp()) {
                // Clearing the flag here means the agreement dialog is not shown on later launches
                // once the main page has been reached.
                saveFirstEnterApp();
            }

            Intent intent = new Intent();
            intent.setClass(StartupActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes the splash page from the back stack, so Back on the main page does
            // not return here.
            finish();
        } catch (Exception e) {
            Log.e(StartupActivity.class.getName(), "openMainActivity: ", e);
            mApp.exit();
        }
    }

    /**
     * Returns true only when every permission in the array is already granted, as decided by
     * EasyPermissions.
     */
    public boolean checkPermissions(String[] permissions) {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    /**
     * Uses request code 0; the rationale text is shown by EasyPermissions when it decides an
     * explanation is needed.
     */
    private void requestPermissions(String... permissions) {
        EasyPermissions.requestPermissions(
                this,
                "为了应用的正常使用，请允许以下权限。",
                0,
                permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MyApplication) this.getApplication();
        mApp.registerActivity(this);

        // Hides the status bar before the layout is set, so the splash page fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_startup);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions pass the outcome to any callbacks it finds on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);

        // Runs whatever the user chose, so a denied permission still leads to the file copy and
        // the main page.
        startApp();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 首次进入先显示隐私协议
        if (isFirstEnterApp()) {
            // The flag is not cleared here; it stays set until openMainActivity runs, so leaving
            // without agreeing shows the dialog again on the next start.
            showPrivacypolicyDialog();
        } else {
            startApp();
        }
    }

    /**
     * Called when the user agrees. When PERMISSIONS are lacking they are asked for, and the answer
     * starts the app; else startApp runs at once. startApp clears the first-entry flag and opens
     * the main page.
     */
    private void enterApp() {
        mPrivacyDialog.cancel();
        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            requestPermissions(PERMISSIONS);
        } else {
            startApp();
        }
    }

    private void startFinish() {
        // Writes true so the agreement is asked for again on the next launch, then closes the
        // dialog and this page before exiting the app.
        SPUtils.putValue(this, SP_IS_FIRST_ENTER_APP, SP_IS_FIRST_ENTER_APP, true);
        mPrivacyDialog.cancel();
        finish();
        mApp.exit();
    }

    private void showPrivacypolicyDialog() {
        try {
            // Dismisses any dialog left from an earlier onStart so two agreement dialogs are never
            // stacked.
            if (mPrivacyDialog != null) {
                mPrivacyDialog.dismiss();
            }
            mPrivacyDialog = new AlertDialog.Builder(StartupActivity.this).create();
            // The dialog is shown before its window content is replaced, because an AlertDialog
            // installs its own layout when first shown and would otherwise override the custom
            // one.
            mPrivacyDialog.show();
            // Back and outside taps are ignored, so the only ways out are the cancel and agree
            // buttons.
            mPrivacyDialog.setCancelable(false);
            Window window = mPrivacyDialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.dialog_privacy_policy);
                window.setGravity(Gravity.CENTER);
                // Only the custom layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;//为了横向填充满
                // Assigning rather than OR-ing replaces every window flag the dialog had with just
                // the dim flag.
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//对话框背后变暗
                params.dimAmount = 0.5f;//取值范围0.0f-1.0f，值越大越暗
                window.setAttributes(params);
                TextView tvContent = window.findViewById(R.id.tv_content);
                TextView tvCancel = window.findViewById(R.id.tv_cancel);
                TextView tvAgree = window.findViewById(R.id.tv_agree);

                // Declining keeps the first-entry flag and quits the app.
                tvCancel.setOnClickListener(v -> startFinish());

                // Agreeing closes the dialog and continues to the permission check in enterApp.
                tvAgree.setOnClickListener(v -> {
                    mPrivacyDialog.cancel();
                    enterApp();
                });

                String agreementText = "尊敬的用户，欢迎使用由示例软件集团（以下简称“示例软件”）提供的服务。在使用前请您阅读如下服务协议，使用本应用即表示您同意接受本协议，本协议产生法律效力，特别涉及免除或者限制示例软件责任的条款，请仔细阅读。如有任何问题，可向示例软件咨询。\n" +
                        "1.服务条款的确认和接受\n" +
                        "通过访问或使用本应用，表示用户同意接受本协议的所有条件和条款：\n" +
                        "（1）为了提供包括但不限于如下功能，我们需要访问您的相机权限：\n" +
                        "    扫一扫\n" +
                        "（2）为了提供包括但不限于如下功能，我们需要访问您的位置权限：\n" +
                        "    办理地点，定位附近的登记中心\n" +
                        "（3）为了提供包括但不限于如下功能，我们需要访问您的照片、文件权限：\n" +
                        "    注册，上传图库里的图片\n" +
                        "（4）为了提供包括但不限于如下功能，我们需要访问您的设备信息权限：\n" +
                        "    获取移动网络信息\n" +
                        "2.服务条款的变更和修改\n" +
                        "示例软件有权在必要时修改服务条款，服务条款一旦发生变更，将会在重要页面上提示修改内容。如果不同意所改动的内容，用户可以放弃获得的本应用信息服务。如果用户继续享用本应用的信息服务，则视为接受服务条款的变更。本应用保留随时修改或中断服务而不需要通知用户的权利。本应用行使修改或中断服务的权利，不需对用户或第三方负责。\n" +
                        "3.用户行为\n" +
                        "3.1用户账号、密码和安全\n" +
                        "用户一旦注册成功，便成为合法用户，将得到一个密码和账号。同时，此账号密码可登录 APP 。因此用户应采取合理措施维护其密码和账号的安全。用户对利用该密码和账号所进行的一切活动负全部责任；由该等活动所导致的任何损失或损害由用户承担，示例软件不承担任何责任。用户的密码和账号遭到未授权的使用或发生其他任何安全问题，用户可以立即通知示例软件，并且用户在每次连线结束，应结束账号使用，否则用户可能得不到示例软件的安全保护。对于用户长时间未使用的账号，示例软件有权予以关闭并注销其内容。\n" +
                        "3.2账号注册时的禁止行为\n" +
                        "（1）请勿以党和国家领导人或其他社会名人的真实姓名、字号、艺名、笔名注册；\n" +
                        "（2）冒充任何人或机构，或以虚伪不实的方式谎称或使人误认为与任何人或任何机构有关的名称；\n" +
                        "（3）请勿注册和其他网友之名相近、相仿的名字；\n" +
                        "（4）请勿注册不文明、不健康名字，或包含歧视、侮辱、猥亵类词语的名字；\n" +
                        "（5）请勿注册易产生歧义、引起他人误解的名字；\n" +
                        "3.3用户在本应用上不得发布下列违法信息和照片\n" +
                        "（1）反对宪法所确定的基本原则的；\n" +
                        "（2）危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n" +
                        "（3）损害国家荣誉和利益的；\n" +
                        "（4）煽动民族仇恨、民族歧视，破坏民族团结的；\n" +
                        "（5）破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
                        "（6）散布谣言，扰乱社会秩序，破坏社会稳定的；\n" +
                        "（7）散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n" +
                        "（8）侮辱或者诽谤他人，侵害他人合法权益的；\n" +
                        "（9）含有法律、行政法规禁止的其他内容的；\n" +
                        "（10）禁止骚扰、毁谤、威胁、仿冒网站其他用户；\n" +
                        "（11）严禁煽动非法集会、结社、游行、示威、聚众扰乱社会秩序；\n" +
                        "（12）严禁发布可能会妨害第三方权益的文件或者信息，例如（包括但不限于）：病毒代码、黑客程序、软件破解注册信息。\n" +
                        "（13）禁止上传他人作品。其中包括你从互联网上下载、截图或收集的他人的作品；\n" +
                        "（14）禁止上传广告、横幅、标志等网络图片；\n" +
                        "4.上传或发布的内容\n" +
                        "用户上传的内容是指用户在 APP 上传或发布的视频或其它任何形式的内容包括文字、图片、音频等。除非示例软件收到相关通知，否则示例软件将用户视为其在本应用上传或发布的内容的版权拥有人。作为内容的发表者，需自行对所发表内容负责，因所发表内容引发的一切纠纷，由该内容的发表者承担全部法律及连带责任。示例软件不承担任何法律及连带责任。对于经由本应用而传送的内容，示例软件不保证前述其合法性、正当性、准确性、完整性或品质。用户在使用本应用时，有可能会接触到令人不快、不适当或令人厌恶的内容。在任何情况下，示例软件均不对任何内容承担任何责任，包括但不限于任何内容发生任何错误或纰漏以及衍生的任何损失或损害。示例软件有权（但无义务）自行拒绝或删除经由本应用提供的任何内容。个人或单位如认为示例软件存在侵犯自身合法权益的内容，应准备好具有法律效应的证明材料，及时与示例软件取得联系，以便示例软件迅速作出处理。\n" +
                        "示例软件集团隐私权保护声明：\n" +
                        "示例软件集团注重保护用户个人信息及个人隐私。本隐私权保护声明解释了用户个人信息收集和使用的有关情况，本隐私权保护声明适用于示例软件集团的所有相关服务。\n" +
                        "您个人信息的收集\n" +
                        "示例软件集团为用户提供多种类型的互联网服务，包括但不限于网络资讯、移动办公、图形审查辅助等。在您注册、使用示例软件集团服务时，经您的同意，我们收集与个人身份有关的信息，例如姓名、住址、手机号码等。如果您无法提供此类信息，可能会不能使用对应服务。\n" +
                        "我们也会基于优化用户体验的目的，收集其他有关的信息。例如当用户访问示例软件集团网站，我们收集哪些网页的受欢迎程度、浏览器软件信息等以便优化我们的网站服务。\n" +
                        "您个人信息的管理\n" +
                        "示例软件集团会在如下情形使用您的个人信息：（1）符合法律法规的要求；（2）根据您的授权；（3）符合示例软件集团相关服务条款、软件许可使用协议的约定；\n" +
                        "示例软件集团不会未经允许向第三方披露您的个人信息。除非满足下述情形之一：（1）根据法律法规的规定；\n" +
                        "（2）符合您与示例软件集团之间的相关服务条款、软件许可使用协议的约；\n" +
                        "您个人信息的安全\n" +
                        "示例软件集团严格保护您的个人信息安全。我们使用各种制度、安全技术和程序等措施来保护您的个人信息不被未经授权的访问、使用或泄漏。如果您对我们的个人信息保护有任何疑问，请联系我们。\n" +
                        "访问您的个人信息\n" +
                        "如果您注册了示例软件集团相关服务，您可以查阅或编辑您提交给示例软件集团的个人信息。一般情况下，您可随时浏览、修改自己提交的信息，但出于安全性和身份识别（如号码申诉服务）的考虑，您可能无法修改注册时提供的初始注册信息及其他验证信息。\n" +
                        " Cookie 的使用\n" +
                        "示例软件集团使用 Cookie 来帮助您实现您的联机体验的个性化。 Cookie 是由网页服务器存放在您的访问设备上的文本文件。指定给您的 Cookie 是唯一的，它只能被将 Cookie 发布给您的域中的 Web 服务器读取。\n" +
                        " Cookie 的主要用途之一是提供一种节约时间的实用功能。例如，如果您将示例软件集团的网页个性化，或在示例软件集团多个服务上注册， Cookie 会帮助您在后续访问时调用您的信息。这样可以简化记录您填写个人信息（例如一键登录等）的流程。当您返回到示例软件集团时，示例软件集团可以调出您以前所提供的信息，使您能够容易地使用您自定义的功能。 Cookie 及网络 beacon 等技术可以帮助您优化对广告的选择与互动。\n" +
                        "示例软件集团在进行与其产品及服务相关的工作时，会使用网络 beacon 进入我们的网站提取 Cookie 。\n" +
                        "您有权接受或拒绝 Cookie 。大多数浏览器会自动接受 Cookie ，但您通常可根据自己的需要来修改浏览器的设置以拒绝 Cookie 。如果选择拒绝 Cookie ，那么您可能无法完全体验所访问的示例软件集团服务或网站的互动功能。\n" +
                        "网络 Beacon 的使用\n" +
                        "示例软件集团网页上常会包含一些电子图象（称为“单像素” GIF 文件或“网络 beacon”），它们可以帮助网站计算浏览网页的用户或访问某些 cookie 。示例软件集团使用网络 beacon 的方式有：\n" +
                        "1.示例软件集团通过在其网站上使用网络 beacon ，计算用户访问数量，并通过访问 cookie 辨认注册用户。\n" +
                        "2.示例软件集团通过得到的 cookie 信息，可以在示例软件集团网站提供个性化服务。\n" +
                        "未成年人的个人信息保护\n" +
                        "示例软件集团非常重视对未成年人个人信息的保护。若您是18周岁以下的未成年人，在使用示例软件集团的服务前，应事先取得您家长或法定监护人的书面同意。示例软件集团根据国家相关法律法规的规定保护未成年人的个人信息。\n" +
                        "示例软件集团会不时更新本隐私权保护声明。我们会在网页上发布对隐私权声明所做的变更内容。\n";
                // The whole agreement is shown as plain text in one TextView from the custom
                // layout.
                tvContent.setText(agreementText);

            }
        } catch (Exception e) {
            // On failure the error is only printed, and the splash page stays open without a
            // usable dialog.
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true when nothing is stored, so only an explicit false from saveFirstEnterApp
     * skips the dialog.
     */
    public boolean isFirstEnterApp() {
        return SPUtils.getValue(StartupActivity.this, SP_IS_FIRST_ENTER_APP, SP_IS_FIRST_ENTER_APP, true);
    }

    /**
     * Called only after the user has agreed and the main page is about to open.
     */
    public void saveFirstEnterApp() {
        SPUtils.putValue(StartupActivity.this, SP_IS_FIRST_ENTER_APP, SP_IS_FIRST_ENTER_APP, false);
    }
}
