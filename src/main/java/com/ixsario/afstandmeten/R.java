package com.ixsario.afstandmeten;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int extension=0x7f010001;
        public static final int maxValue=0x7f010002;
        public static final int stepSize=0x7f010003;
        public static final int textWidth=0x7f010000;
    }
    public static final class drawable {
        public static final int divider_fade=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int icon_blue_arrow=0x7f020002;
        public static final int icon_book=0x7f020003;
        public static final int icon_book_color=0x7f020004;
        public static final int icon_map=0x7f020005;
        public static final int icon_map_color=0x7f020006;
        public static final int mile_0=0x7f020007;
        public static final int mile_1=0x7f020008;
        public static final int mile_10=0x7f020009;
        public static final int mile_11=0x7f02000a;
        public static final int mile_12=0x7f02000b;
        public static final int mile_13=0x7f02000c;
        public static final int mile_14=0x7f02000d;
        public static final int mile_15=0x7f02000e;
        public static final int mile_16=0x7f02000f;
        public static final int mile_17=0x7f020010;
        public static final int mile_18=0x7f020011;
        public static final int mile_19=0x7f020012;
        public static final int mile_2=0x7f020013;
        public static final int mile_20=0x7f020014;
        public static final int mile_21=0x7f020015;
        public static final int mile_22=0x7f020016;
        public static final int mile_23=0x7f020017;
        public static final int mile_24=0x7f020018;
        public static final int mile_25=0x7f020019;
        public static final int mile_26=0x7f02001a;
        public static final int mile_27=0x7f02001b;
        public static final int mile_28=0x7f02001c;
        public static final int mile_29=0x7f02001d;
        public static final int mile_3=0x7f02001e;
        public static final int mile_30=0x7f02001f;
        public static final int mile_31=0x7f020020;
        public static final int mile_32=0x7f020021;
        public static final int mile_33=0x7f020022;
        public static final int mile_34=0x7f020023;
        public static final int mile_35=0x7f020024;
        public static final int mile_36=0x7f020025;
        public static final int mile_37=0x7f020026;
        public static final int mile_38=0x7f020027;
        public static final int mile_39=0x7f020028;
        public static final int mile_4=0x7f020029;
        public static final int mile_40=0x7f02002a;
        public static final int mile_41=0x7f02002b;
        public static final int mile_42=0x7f02002c;
        public static final int mile_43=0x7f02002d;
        public static final int mile_44=0x7f02002e;
        public static final int mile_45=0x7f02002f;
        public static final int mile_46=0x7f020030;
        public static final int mile_47=0x7f020031;
        public static final int mile_48=0x7f020032;
        public static final int mile_49=0x7f020033;
        public static final int mile_5=0x7f020034;
        public static final int mile_50=0x7f020035;
        public static final int mile_51=0x7f020036;
        public static final int mile_52=0x7f020037;
        public static final int mile_53=0x7f020038;
        public static final int mile_54=0x7f020039;
        public static final int mile_55=0x7f02003a;
        public static final int mile_56=0x7f02003b;
        public static final int mile_57=0x7f02003c;
        public static final int mile_58=0x7f02003d;
        public static final int mile_59=0x7f02003e;
        public static final int mile_6=0x7f02003f;
        public static final int mile_60=0x7f020040;
        public static final int mile_61=0x7f020041;
        public static final int mile_62=0x7f020042;
        public static final int mile_63=0x7f020043;
        public static final int mile_64=0x7f020044;
        public static final int mile_65=0x7f020045;
        public static final int mile_66=0x7f020046;
        public static final int mile_67=0x7f020047;
        public static final int mile_68=0x7f020048;
        public static final int mile_69=0x7f020049;
        public static final int mile_7=0x7f02004a;
        public static final int mile_70=0x7f02004b;
        public static final int mile_71=0x7f02004c;
        public static final int mile_72=0x7f02004d;
        public static final int mile_73=0x7f02004e;
        public static final int mile_74=0x7f02004f;
        public static final int mile_75=0x7f020050;
        public static final int mile_76=0x7f020051;
        public static final int mile_77=0x7f020052;
        public static final int mile_78=0x7f020053;
        public static final int mile_79=0x7f020054;
        public static final int mile_8=0x7f020055;
        public static final int mile_80=0x7f020056;
        public static final int mile_81=0x7f020057;
        public static final int mile_82=0x7f020058;
        public static final int mile_83=0x7f020059;
        public static final int mile_84=0x7f02005a;
        public static final int mile_85=0x7f02005b;
        public static final int mile_86=0x7f02005c;
        public static final int mile_87=0x7f02005d;
        public static final int mile_88=0x7f02005e;
        public static final int mile_89=0x7f02005f;
        public static final int mile_9=0x7f020060;
        public static final int mile_90=0x7f020061;
        public static final int mile_91=0x7f020062;
        public static final int mile_92=0x7f020063;
        public static final int mile_93=0x7f020064;
        public static final int mile_94=0x7f020065;
        public static final int mile_95=0x7f020066;
        public static final int mile_96=0x7f020067;
        public static final int mile_97=0x7f020068;
        public static final int mile_98=0x7f020069;
        public static final int mile_99=0x7f02006a;
        public static final int refresh=0x7f02006b;
        public static final int row_blue=0x7f02006c;
        public static final int row_divider=0x7f02006d;
        public static final int row_white=0x7f02006e;
    }
    public static final class id {
        public static final int MainLayout=0x7f070001;
        public static final int button_centreer=0x7f07000c;
        public static final int button_distance=0x7f07000e;
        public static final int button_info=0x7f07000d;
        public static final int button_location=0x7f07000f;
        public static final int calculator_header=0x7f070000;
        public static final int cancel=0x7f070025;
        public static final int copy_training=0x7f070034;
        public static final int create_training=0x7f070032;
        public static final int delete_training=0x7f070035;
        public static final int entry_login=0x7f070013;
        public static final int entry_wachtwoord=0x7f070015;
        public static final int error=0x7f070011;
        public static final int home_container=0x7f070009;
        public static final int info=0x7f070017;
        public static final int km_text=0x7f070022;
        public static final int login=0x7f070012;
        public static final int mapview1=0x7f07000a;
        public static final int ok=0x7f070016;
        public static final int pickHour=0x7f070004;
        public static final int pickKm=0x7f070002;
        public static final int pickM=0x7f070003;
        public static final int pickMin=0x7f070005;
        public static final int pickMinute=0x7f070023;
        public static final int pickSec=0x7f070006;
        public static final int pickSecond=0x7f070024;
        public static final int route_reload=0x7f070020;
        public static final int routetitle=0x7f070021;
        public static final int save=0x7f07002f;
        public static final int show_track=0x7f070031;
        public static final int text=0x7f070007;
        public static final int text_comment=0x7f07001f;
        public static final int text_date=0x7f07001b;
        public static final int text_distance=0x7f07001a;
        public static final int text_name=0x7f07001d;
        public static final int text_nrTimesShown=0x7f07001c;
        public static final int text_title=0x7f070018;
        public static final int text_title_login=0x7f070019;
        public static final int text_type=0x7f07001e;
        public static final int titel=0x7f070010;
        public static final int training_date=0x7f07002d;
        public static final int training_distance=0x7f070027;
        public static final int training_entry_date=0x7f07002e;
        public static final int training_entry_distance=0x7f070028;
        public static final int training_entry_time=0x7f07002c;
        public static final int training_entry_title=0x7f07002a;
        public static final int training_header=0x7f070026;
        public static final int training_info=0x7f070030;
        public static final int training_time=0x7f07002b;
        public static final int training_title=0x7f070029;
        public static final int transparent_panel=0x7f07000b;
        public static final int update_training=0x7f070033;
        public static final int value=0x7f070008;
        public static final int wachtwoord=0x7f070014;
    }
    public static final class layout {
        public static final int calculator=0x7f030000;
        public static final int calculator_row=0x7f030001;
        public static final int googlemaps=0x7f030002;
        public static final int loginscreen=0x7f030003;
        public static final int main_menu=0x7f030004;
        public static final int main_menu_disabled=0x7f030005;
        public static final int main_menu_divider=0x7f030006;
        public static final int main_menu_enabled=0x7f030007;
        public static final int main_menu_header=0x7f030008;
        public static final int main_menu_header_login=0x7f030009;
        public static final int routeinfo=0x7f03000a;
        public static final int routes=0x7f03000b;
        public static final int routes_row=0x7f03000c;
        public static final int timedialog=0x7f03000d;
        public static final int training=0x7f03000e;
    }
    public static final class menu {
        public static final int routemenu=0x7f060000;
        public static final int trainingmenu=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int arrow=0x7f050009;
        public static final int cancel=0x7f050010;
        public static final int centre=0x7f050013;
        public static final int comment=0x7f050008;
        public static final int createTraining=0x7f05000d;
        public static final int date=0x7f050003;
        public static final int distance=0x7f050002;
        public static final int distanceCalculator=0x7f050005;
        public static final int failure_savetraining=0x7f050017;
        public static final int info=0x7f050014;
        public static final int km=0x7f050015;
        public static final int location=0x7f050016;
        public static final int login=0x7f050011;
        public static final int loginscreen_text=0x7f050018;
        public static final int name=0x7f050006;
        public static final int nrTimesShown=0x7f050004;
        public static final int password=0x7f050012;
        public static final int reload=0x7f05000c;
        public static final int routes=0x7f05000a;
        public static final int save=0x7f05000f;
        public static final int time=0x7f05000b;
        public static final int title=0x7f050001;
        public static final int type=0x7f050007;
        public static final int updateTraining=0x7f05000e;
    }
    public static final class style {
        public static final int MainMenuRowText=0x7f040001;
        public static final int ShadowText=0x7f040000;
    }
    public static final class styleable {
        /** Attributes that can be used with a NumberPicker
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #NumberPicker_extension com.ixsario.afstandmeten:extension}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_maxValue com.ixsario.afstandmeten:maxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_stepSize com.ixsario.afstandmeten:stepSize}</code></td><td></td></tr>
           <tr><td><code>{@link #NumberPicker_textWidth com.ixsario.afstandmeten:textWidth}</code></td><td></td></tr>
           </table>
           @see #NumberPicker_extension
           @see #NumberPicker_maxValue
           @see #NumberPicker_stepSize
           @see #NumberPicker_textWidth
         */
        public static final int[] NumberPicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.ixsario.afstandmeten.R.attr#extension}
          attribute's value can be found in the {@link #NumberPicker} array.

          @attr name com.ixsario.afstandmeten:extension
        */
        public static final int NumberPicker_extension = 1;
        /**
          <p>This symbol is the offset where the {@link com.ixsario.afstandmeten.R.attr#maxValue}
          attribute's value can be found in the {@link #NumberPicker} array.

          @attr name com.ixsario.afstandmeten:maxValue
        */
        public static final int NumberPicker_maxValue = 2;
        /**
          <p>This symbol is the offset where the {@link com.ixsario.afstandmeten.R.attr#stepSize}
          attribute's value can be found in the {@link #NumberPicker} array.

          @attr name com.ixsario.afstandmeten:stepSize
        */
        public static final int NumberPicker_stepSize = 3;
        /**
          <p>This symbol is the offset where the {@link com.ixsario.afstandmeten.R.attr#textWidth}
          attribute's value can be found in the {@link #NumberPicker} array.

          @attr name com.ixsario.afstandmeten:textWidth
        */
        public static final int NumberPicker_textWidth = 0;
    }
}
