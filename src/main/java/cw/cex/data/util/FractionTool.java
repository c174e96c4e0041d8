package cw.cex.data.util;

/**
 * 驾驶行为评分工具
 *
 */
public class FractionTool {
    // 油门陡增
    private static double acceA = 2; // 每增加一次扣多少分
    private static int acceN = 20; // 该类型行为预设最大次数
    // 制动猛减
    private static double deceA = 4;
    private static int deceN = 10;
    // 转向速率过大
    private static double turnA = 2;
    private static int turnN = 20;
    // 急转弯
    private static double revsA = 1;
    private static int revsN = 45;
    // 急变道
    private static double rotsA = 1;
    private static int rotsN = 45;
    // 超速
    private static double speedA = 10;
    private static int speedN = 15;
    // 百公里油耗异常
    private static double fuelA = 0.75; // 斜率
    private static double fuelB = 1.25; // 油耗标准系数
    // 每日行车满分分数
    private static int driveTotal = 90; // 行车行为总共90分
    // 每日油耗满分分值
    private static int fuelTotal = 10;    //油耗分值总共10分

    /**
     * 按照公式，得出每日的得分
     *
     * @param args [0] 油门陡增 <br>
     *             [1] 制动猛减 <br>
     *             [2] 转向速率过大 <br>
     *             [3] 急转弯 <br>
     *             [4] 急变道 <br>
     *             [5] 超速 <br>
     *             [6] 每日油耗 <br>
     *             [7] 每日标准油耗 <br>
     *             [8] 当日总公里数 <br>
     *             [9] 标准行驶里程 <br>
     * @return 每日得分
     */
    public static int getDayCode(double[] args) {
        double acce = args[0]; // 油门陡增
        double dece = args[1]; // 制动猛减
        double turn = args[2]; // 转向速率过大
        double revs = args[3]; // 急转弯
        double rots = args[4]; // 急变道
        double speed = args[5]; // 超速
        double fuel = args[6]; // 每日油耗
        double fuelN = args[7]; // 每日标准油耗
        double mile = args[8]; // 当日总公里数
        double mileN = args[9]; // 标准行驶里程
        // 开始计算
        int dayCode;
        // 里程不足标准且各项驾驶行为次数均为0时，该数据无效，不参与计算
        if (mile < mileN && acce == 0 && dece == 0 && turn == 0 && revs == 0
                && rots == 0 && speed == 0) {
            // -1 marks a day that should be left out of any averaging, not a score.
            return -1;
        }
        // Each behaviour deducts from the 90 driving points. The fuel score of 0 to 10 is then
        // added, so a valid day scores 0 to 100.
        dayCode = driveTotal;
        dayCode -= getMinus(acceA, acceN, acce);
        dayCode -= getMinus(deceA, deceN, dece);
        dayCode -= getMinus(turnA, turnN, turn);
        dayCode -= getMinus(revsA, revsN, revs);
        dayCode -= getMinus(rotsA, rotsN, rots);
        dayCode -= getMinus(speedA, speedN, speed);
        if (dayCode < 0) {
            dayCode = 0;
        } else if (dayCode > driveTotal) {
            dayCode = 0;
        }
        int fuelCode = getFuelPlus(fuelA, fuelB, fuelN, fuel);
        dayCode += fuelCode;
        return dayCode;
    }

    /**
     * -计算扣分算法
     *
     * @param a     每次行为系数
     * @param n     规定次数
     * @param count 实际次数
     * @return 该行为扣的分数
     */
    public static int getMinus(double a,int n,double count){
        // n of 0 or 1 would divide by zero in b, so the full deduction is returned instead.
        if(n==0||n==1){
            return driveTotal;
        }
        int score=0; // 返回的最终分数，是一个整数
        if(count<0){
            count=0; //异常处理，传入的行为次数如果是负数，直接按0计算，减分为0
        }
        // b is chosen so that reaching the preset count n deducts exactly driveTotal. For
        // acceleration, a=2 and n=20 give b=100/380≈0.263, and 20 events give 40 + 190×0.263 = 90.
        double b=2*(driveTotal-n*a)/(n*n-n);
        double c=0;
        c=a*count+(count-1)*count*b/2;
        if(c>driveTotal||c<0){
            c=driveTotal; // 如果c大于总的减分，直接用总减分值
        }
        score=(int) c;
        return score;
    }

    /**
     * +计算油耗加分算法
     *
     * @param a     斜率系数
     * @param b     油耗标准系数
     * @param sc    每日标准油耗
     * @param qk    每日油耗
     * @return 每日油耗加分数
     */
    public static int getFuelPlus(double a,double b,double sc,double qk){
        if(qk<=0){
            return 0; // 油耗为0，或者为负数，加分均为0，不必往下进行计算
        }
        if(a==b){
            return 10; // ab相等，直接返回标准分
        }
        double y=0; // 标准返回分yy
        int score=0; // 返回的最终分数，是一个整数
        // The line passes through (a,10) and (b,0) over the ratio qk/sc. With 0.75 and 1.25 this
        // is y = -20·tt + 25, so a ratio of 0.75 or less scores 10 and one of 1.25 or more scores
        // 0.
        double c=fuelTotal/(a-b); // 推出斜率
        double yy=fuelTotal/(b-a)*b; // 推出表达式中的常数项
        double tt=qk/sc;
        y=c*tt+yy; // 标准每日油耗加分分数
        if(y>fuelTotal){
            y=fuelTotal; // 如果加分超过标准最大分数，直接用最大分
        }else if(y<0){
            y=0.0; // 如果加分低于0，直接处理handle为0分，把负数置为0
        }
        // Truncates toward zero, e.g. 7.9 becomes 7.
        score=(int) y;
        return score;
    }
    public static void main(String[] args) {
        double[][] guiji={
                {0,0,1,0,0,176,7.61,10,242779.0,3000}
        };
        for (int i = 0; i < guiji.length; i++) {

            System.out.println(getDayCode(guiji[i]));
        }

    }
}
