/*
 * Shows the in-game legal links and the first-run privacy consent panel, both added as overlays on
 * top of an Activity's existing content. showPrivacyPolicyButton inflates a row of three
 * underlined links once, caches it in static fields, and on later calls only recolours it and
 * shows it again; hidePrivacyPolicyButton collapses it. checkShowTips reads the stored
 * PrivacyPolicy record and, unless it holds the consent mark, builds the consent panel. The
 * panel's agree button saves that mark and then either requests missing permissions or asks
 * FilterMgr for the splash, while its reject button ends the process. The user and policy links
 * open PolicyActivity, and a "tag" extra tells it which text to show.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.cocos2dx.lib.adfilter.R;

public class AppPrivacyPolicy {
    /**
     * Cached link row and its three links, all set together on the first showPrivacyPolicyButton
     * call and reused afterwards, so they stay attached to the Activity they were first added to.
     */
    private static LinearLayout termLayout = null;
    private static TextView userText = null;
    private static TextView policyText = null;
    private static TextView feedbackText = null;

    public static void showPrivacyPolicyButton(Activity activity) {
        showPrivacyPolicyButton(activity, Color.BLACK);
    }

    public static void showPrivacyPolicyButton(final Activity activity, final int color) {
        System.out.println("showPrivacyPolicyButton color2    " + color);
        // Full-size params with bottom gravity keep the link row at the bottom of the screen, 10
        // px above the edge.
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        backParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        backParams.bottomMargin = 10;
        // Null only before the first call, since hidePrivacyPolicyButton never clears it; later
        // calls take the else branch, and their listeners still hold the first Activity passed in.
        if (termLayout == null) {
            System.out.println("showPrivacyPolicyButton1");
            termLayout = (LinearLayout) LinearLayout.inflate(activity, R.layout.term_text_layout, null);
            activity.addContentView(termLayout, backParams);

            userText = termLayout.findViewById(R.id.user_text);
            userText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            userText.setTextColor(color);
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PolicyActivity.class);
                    // The "tag" value is the only difference between this launch and
                    // showPrivacyPolicyView, which passes "policy".
                    intent.putExtra("tag", "user");
                    activity.startActivity(intent);
                }
            });

            policyText = termLayout.findViewById(R.id.policy_text);
            policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policyText.setTextColor(color);
            policyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrivacyPolicyView(activity);
                }
            });

            feedbackText = termLayout.findViewById(R.id.feedback_text);
            feedbackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            feedbackText.setTextColor(color);
            feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FeedbackActivity.class);
                    activity.startActivity(intent);
                }
            });
        } else {
            System.out.println("showPrivacyPolicyButton2");
            userText.setTextColor(color);
            policyText.setTextColor(color);
            feedbackText.setTextColor(color);

            termLayout.setVisibility(View.VISIBLE);
        }
        // String.matches tests the whole name as a regex, so the feedback link is hidden for every
        // channel except one named exactly as the literal here; it runs after both branches, so a
        // re-shown row gets the same check.
        if (!AdConstants.channelName.matches("vivo")) {
            feedbackText.setVisibility(View.INVISIBLE);
        }
    }

    public static void hidePrivacyPolicyButton() {
        System.out.println("hidePrivacyPolicyButton");

        if (termLayout != null) {
            // GONE rather than INVISIBLE, so the row takes no space; the views stay cached for the
            // next show call.
            termLayout.setVisibility(View.GONE);
        }
    }

    public static void showPrivacyPolicyView(Activity activity) {
        Intent intent = new Intent(activity, PolicyActivity.class);
        intent.putExtra("tag", "policy");
        activity.startActivity(intent);
    }


    /**
     * 检测是否需要显示提示弹窗
     *
     * @param activity
     */
    public static boolean checkShowTips(Activity activity) {
        boolean needShowTips = false;
        AdDataBase dataBase = AdDataBase.getInstance(activity);
        PrivacyPolicy policy = dataBase.getLocalPrivacyPolicy();
        // A stored record with showed equal to 0 is the consent mark written by the agree button;
        // no record, or any other value, means the panel is shown and true is returned.
        if (policy != null && policy.getShowed() == 0) {
            needShowTips = false;
        } else {
            needShowTips = true;
        }
        if (needShowTips) {
            showPrivacyPolicyTips(activity);
            return true;
        }
        return false;
    }

    /**
     * show system permission info and request permission
     *
     * @param activity
     */
    public static void showPrivacyPolicyTips(final Activity activity) {
        // A new panel is inflated and added on every call, so two calls stack two panels.
        final LinearLayout privacyPolicyTips = (LinearLayout) LinearLayout.inflate(activity, R.layout.privacypolicy_tips, null);

        TextView tips_top = privacyPolicyTips.findViewById(R.id.top_tips);
        String tip1 = "为了向您和孩子提供优质服务，我们需要调用您的重要设备权限，如下所示。系统将弹窗提示以下权限，建议您允许我们获取相关权限，以获得完美的服务体验。";
        tips_top.setText(tip1);

        LinearLayout layout = privacyPolicyTips.findViewById(R.id.permission_layout);
        // Permission.showPermissionLayout is given this container to fill.
        Permission.showPermissionLayout(activity, layout);

        TextView tips_bottom = privacyPolicyTips.findViewById(R.id.bottom_tips);
        // LinkMovementMethod lets taps on the ClickableSpans set below reach their onClick;
        // without it the links would draw but not respond.
        tips_bottom.setMovementMethod(LinkMovementMethod.getInstance());

        // Both spans draw in holo blue with no underline and differ only in the tag they send to
        // PolicyActivity.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("tag", "user");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light)); // 设置链接颜色
                ds.setUnderlineText(false); // 移除下划线
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, PolicyActivity.class);
                intent.putExtra("tag", "policy");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, android.R.color.holo_blue_light)); // 设置链接颜色
                ds.setUnderlineText(false); // 移除下划线
            }
        };
        String tip2 = "有关个人信息收集、使用更详细的约定，请阅读《用户隐私政策》 《用户服务协议》，并确认是否同意。如您同意请点击'同意'按钮开始接受我们的服务。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip2);
        // Offsets are UTF-16 indices into tip2, with exclusive ends: 21 to 29 covers 《用户隐私政策》
        // including both brackets, 29 is the space, and 30 to 38 covers 《用户服务协议》. Any edit to tip2
        // before or inside these titles must shift the numbers.
        spannableStringBuilder.setSpan(policySpan, 21, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(userSpan, 30, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tips_bottom.setText(spannableStringBuilder);
        Button agreeBtn = privacyPolicyTips.findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel first, then writes the consent record that checkShowTips looks
                // for, so the panel is skipped on later launches.
                privacyPolicyTips.setVisibility(View.GONE);
                PrivacyPolicy privacyPolicy = new PrivacyPolicy();
                privacyPolicy.setShowed(0);
                AdDataBase.getInstance(activity).saveLocalPrivacyPolicy(privacyPolicy);
                // Only permissions from the first-open list that are not yet granted come back; a
                // null or empty result means nothing is left to ask, and the splash is requested
                // straight away.
                String[] needPermission = Permission.checkPermissionGranted(activity, Arrays.asList(Permission.getFirstOpenPermission()));
                if (needPermission != null && needPermission.length > 0) {
                    Permission.requestPermission(activity, needPermission);
                } else {
                    FilterMgr.getInstance(activity).requestSplash(FilterMgr.getInstance().getActivity());
                }
            }
        });
        Button rejectBtn = privacyPolicyTips.findViewById(R.id.reject_btn);
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicyTips.setVisibility(View.GONE);
                // Rejecting ends the whole process rather than just finishing the Activity.
                System.exit(0);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With full-size params and vertical centring, the 100 px side margins place the panel as
        // a centred card over the game view.
        params.leftMargin = 100;
        params.rightMargin = 100;
        privacyPolicyTips.setGravity(Gravity.CENTER_VERTICAL);
        activity.addContentView(privacyPolicyTips, params);
    }
}
