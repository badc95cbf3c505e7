package com.tallemex.pricesearch;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int black=0x7f020007;
        public static final int blue=0x7f020004;
        public static final int gray=0x7f020008;
        public static final int green=0x7f020005;
        public static final int greenblue=0x7f02000a;
        public static final int icon=0x7f020000;
        public static final int intro=0x7f020001;
        public static final int logo01_5=0x7f020002;
        public static final int red=0x7f020003;
        public static final int white=0x7f020009;
        public static final int yellow=0x7f020006;
    }
    public static final class id {
        public static final int donationInfoText=0x7f060000;
        public static final int goodsMallNameText=0x7f060003;
        public static final int goodsPriceHighText=0x7f060005;
        public static final int goodsPriceLowText=0x7f060004;
        public static final int goodsThumbnailImage=0x7f060001;
        public static final int goodsTitleText=0x7f060002;
        public static final int homepageText=0x7f060013;
        public static final int nextPageButton=0x7f06000d;
        public static final int prevPageButton=0x7f06000c;
        public static final int programInfoText=0x7f060011;
        public static final int programTitleText=0x7f060014;
        public static final int programVersionText=0x7f060012;
        public static final int searchResultAreaText=0x7f06000b;
        public static final int searchResultAreaTitleText=0x7f06000a;
        public static final int searchResultCountText=0x7f060009;
        public static final int searchResultCountTitleText=0x7f060008;
        public static final int searchResultListLayout=0x7f06000e;
        public static final int searchResultListView=0x7f06000f;
        public static final int searchResultListViewEmpty=0x7f060010;
        public static final int searchbutton=0x7f060007;
        public static final int searcheditbox=0x7f060006;
        public static final int spalshimage=0x7f060015;
        public static final int webView=0x7f060016;
    }
    public static final class layout {
        public static final int donationpage=0x7f030000;
        public static final int goodsinfo=0x7f030001;
        public static final int main=0x7f030002;
        public static final int programinfo=0x7f030003;
        public static final int splashpage=0x7f030004;
        public static final int webview=0x7f030005;
    }
    public static final class string {
        public static final int ProcessError=0x7f040006;
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040004;
        public static final int createInfo=0x7f04000f;
        public static final int donationInfoText=0x7f040011;
        public static final int homepage=0x7f040010;
        public static final int nextpage=0x7f04000b;
        public static final int nodata=0x7f040003;
        public static final int nodata2=0x7f04000c;
        public static final int opensource=0x7f040012;
        public static final int prevpage=0x7f04000a;
        public static final int programinfo=0x7f04000d;
        public static final int search=0x7f040001;
        public static final int searchresultgoodscount=0x7f040008;
        public static final int searchresultnowarea=0x7f040009;
        public static final int searchstringlenzero=0x7f040002;
        public static final int title=0x7f040007;
        public static final int versionName=0x7f04000e;
        public static final int versiontitle=0x7f040013;
        public static final int waitMessage=0x7f040005;
    }
    public static final class style {
        public static final int fontstyle_10_67=0x7f050007;
        public static final int fontstyle_12=0x7f050006;
        public static final int fontstyle_13_33=0x7f050005;
        public static final int fontstyle_15=0x7f050004;
        public static final int fontstyle_16=0x7f050003;
        public static final int fontstyle_17_33=0x7f050009;
        public static final int fontstyle_17_33_ff=0x7f05000a;
        public static final int fontstyle_20=0x7f050002;
        public static final int fontstyle_21_33=0x7f050001;
        public static final int fontstyle_24=0x7f050000;
        public static final int fontstyle_9_33=0x7f050008;
    }
}
