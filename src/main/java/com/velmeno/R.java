package com.velmeno;

public final class R {
   public static final class attr {
   }
   public static final class bool {

      public static int boolFirst = 0x7f040000;
      public static int boolSecond = 0x7f040001;
   }
   public static final class dimen {

      public static int dimenFirst = 0x7f030000;
      public static int dimenSecond = 0x7f030001;
   }
   public static final class drawable {

      public static int drawableFirst = 0x7f020000;
      public static int drawableSecond = 0x7f020001;
      public static int drawableThird = 0x7f020002;
      public static int drawableFourth = 0x7f020003;
      public static int drawableFifth = 0x7f020004;
      public static int drawableSixth = 0x7f020005;
      public static int drawableSeventh = 0x7f020006;
      public static int drawableEighth = 0x7f020007;
      public static int drawableNinth = 0x7f020008;
      public static int drawableTenth = 0x7f020009;
      public static int drawableEleventh = 0x7f02000a;
      public static int drawableTwelfth = 0x7f02000b;
      public static int drawableThirteenth = 0x7f02000c;
      public static int drawableFourteenth = 0x7f02000d;
   }
   public static final class string {

      public static int stringFirst = 0x7f050000;
   }
   public static final class id {

      public static int idFirst = 0x7f080002;
      public static int idSecond = 0x7f080000;
      public static int idThird = 0x7f080001;
   }
   public static final class style {

      public static int styleFirst = 0x7f060000;
      public static int styleSecond = 0x7f060001;
   }
   public static final class layout {

      public static int layoutFirst = 0x7f030000;
      public static int layoutSecond = 0x7f030001;
   }
   public static final class color {

      public static int colorFirst = 0x7f040005;
      public static int colorSecond = 0x7f040004;
      public static int colorThird = 0x7f040000;
      public static int colorFourth = 0x7f040001;
      public static int colorFifth = 0x7f040002;
      public static int colorSixth = 0x7f040003;
      public static int colorSeventh = 0x7f04000b;
      public static int colorEighth = 0x7f04000c;
      public static int colorNinth = 0x7f040013;
      public static int colorTenth = 0x7f040012;
      public static int colorEleventh = 0x7f040010;
      public static int colorTwelfth = 0x7f040011;
      public static int colorThirteenth = 0x7f04000a;
      public static int colorFourteenth = 0x7f040008;
      public static int colorFifteenth = 0x7f040009;
      public static int colorSixteenth = 0x7f04000d;
      public static int colorSeventeenth = 0x7f04000e;
      public static int colorEighteenth = 0x7f040015;
      public static int colorNineteenth = 0x7f040016;
      public static int colorTwentieth = 0x7f040017;
      public static int colorTwentyFirst = 0x7f040018;
      public static int colorTwentySecond = 0x7f040019;
      public static int colorTwentyThird = 0x7f04001a;
      public static int colorTwentyFourth = 0x7f04001b;
      public static int colorTwentyFifth = 0x7f04001c;
      public static int colorTwentySixth = 0x7f04001d;
      public static int colorTwentySeventh = 0x7f04001e;
      public static int colorTwentyEighth = 0x7f040014;
      public static int colorTwentyNinth = 0x7f040006;
      public static int colorThirtieth = 0x7f040007;
      public static int colorThirtyFirst = 0x7f04000f;
      public static int colorThirtySecond = 0x7f04001f;
   }
   public static final class styleable {

      public static final int[] styleableArray = {0x7f010000, 0x7f010001, 0x7f010002};
      public static int styleableFirst = 1;
      public static int styleableSecond = 2;
      public static int styleableThird = 0;
      public static final int[] styleableSecondArray = {0x7f010003};
      public static int styleableFourth = 0;


   }
}
