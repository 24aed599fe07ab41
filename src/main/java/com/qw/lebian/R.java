package com.qw.lebian;

public final class R {

    public static final class xml {
        public static final int lebian_network_security_config = 2131689472;
    }

    public static final class styleable {
        public static final int[] lebian_loadingView = {
                R.attr.lebian_color
        };
        public static final int lebian_loadingView_lebian_color = 0;
    }

    public static final class style {
        public static final int LebianMainAppTheme = 2131558561;
        public static final int LebianNextChapterTheme = 2131558562;
        public static final int LebianNoActionBarFullscreenTheme = 2131558563;
        public static final int LebianNoActionBarNoAnimation = 2131558564;
        public static final int LebianPromptTheme = 2131558565;
        public static final int LebianTranslucentNoActionBarFullscreenTheme = 2131558566;
        public static final int LebianTranslucentNoActionBarNoAnimationTheme = 2131558567;
        public static final int LebianTranslucentNoActionBarTheme = 2131558568;
        public static final int lebian_note_down_tv = 2131558757;
    }

    public static final class raw {
        public static final int lebian_keep = 2131427328;
        public static final int lebian_releaseid = 2131427329;
    }

    public static final class layout {
        public static final int lebian_dl_notification = 2131361823;
        public static final int lebian_vm_cata_choose_account_row = 2131361824;
        public static final int lebian_vm_cata_choose_account_type = 2131361825;
        public static final int lebian_vm_noti_layout_contentview = 2131361826;
    }

    public static final class id {
        public static final int lebian_note_down_stop = 2131165283;
        public static final int lebian_note_down_tv = 2131165284;
        public static final int lebian_note_down_type = 2131165285;
        public static final int lebian_note_download_pb = 2131165286;
        public static final int lebian_note_image = 2131165287;
        public static final int lebian_note_progress_layout = 2131165288;
        public static final int lebian_note_progress_text = 2131165289;
        public static final int lebian_vm_cata_id_account_row_icon = 2131165290;
        public static final int lebian_vm_cata_id_account_row_text = 2131165291;
        public static final int lebian_vm_noti_id_button_0 = 2131165292;
        public static final int lebian_vm_noti_id_button_1 = 2131165293;
        public static final int lebian_vm_noti_id_button_2 = 2131165294;
        public static final int lebian_vm_noti_id_button_3 = 2131165295;
        public static final int lebian_vm_noti_id_button_4 = 2131165296;
        public static final int lebian_vm_noti_id_button_5 = 2131165297;
        public static final int lebian_vm_noti_id_button_6 = 2131165298;
        public static final int lebian_vm_noti_id_button_7 = 2131165299;
        public static final int lebian_vm_noti_id_button_8 = 2131165300;
        public static final int lebian_vm_noti_id_button_9 = 2131165301;
        public static final int lebian_vm_noti_id_button_content_0 = 2131165302;
        public static final int lebian_vm_noti_id_button_content_1 = 2131165303;
        public static final int lebian_vm_noti_id_button_content_2 = 2131165304;
        public static final int lebian_vm_noti_id_button_content_3 = 2131165305;
        public static final int lebian_vm_noti_id_button_content_4 = 2131165306;
        public static final int lebian_vm_noti_id_button_content_5 = 2131165307;
        public static final int lebian_vm_noti_id_button_content_6 = 2131165308;
        public static final int lebian_vm_noti_id_button_content_7 = 2131165309;
        public static final int lebian_vm_noti_id_button_content_8 = 2131165310;
        public static final int lebian_vm_noti_id_button_content_9 = 2131165311;
        public static final int lebian_vm_noti_id_button_leftpadding_0 = 2131165312;
        public static final int lebian_vm_noti_id_button_leftpadding_1 = 2131165313;
        public static final int lebian_vm_noti_id_button_leftpadding_2 = 2131165314;
        public static final int lebian_vm_noti_id_button_leftpadding_3 = 2131165315;
        public static final int lebian_vm_noti_id_button_leftpadding_4 = 2131165316;
        public static final int lebian_vm_noti_id_button_leftpadding_5 = 2131165317;
        public static final int lebian_vm_noti_id_button_leftpadding_6 = 2131165318;
        public static final int lebian_vm_noti_id_button_leftpadding_7 = 2131165319;
        public static final int lebian_vm_noti_id_button_leftpadding_8 = 2131165320;
        public static final int lebian_vm_noti_id_button_leftpadding_9 = 2131165321;
        public static final int lebian_vm_noti_id_button_toppading_0 = 2131165322;
        public static final int lebian_vm_noti_id_button_toppading_1 = 2131165323;
        public static final int lebian_vm_noti_id_button_toppading_2 = 2131165324;
        public static final int lebian_vm_noti_id_button_toppading_3 = 2131165325;
        public static final int lebian_vm_noti_id_button_toppading_4 = 2131165326;
        public static final int lebian_vm_noti_id_button_toppading_5 = 2131165327;
        public static final int lebian_vm_noti_id_button_toppading_6 = 2131165328;
        public static final int lebian_vm_noti_id_button_toppading_7 = 2131165329;
        public static final int lebian_vm_noti_id_button_toppading_8 = 2131165330;
        public static final int lebian_vm_noti_id_button_toppading_9 = 2131165331;
        public static final int lebian_vm_noti_id_fullcontent = 2131165332;
        public static final int lebian_vm_noti_id_origcontent = 2131165333;
    }

    public static final class drawable {
        public static final int lebian_download_cancel = 2131099744;
        public static final int lebian_download_pause = 2131099745;
        public static final int lebian_download_resume = 2131099746;
    }

    public static final class attr {
        public static final int lebian_color = 2130837655;
    }
}
