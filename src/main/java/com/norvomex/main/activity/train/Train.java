package com.norvomex.main.activity.train;

import java.io.Serializable;
import java.util.List;

/**
 * goods/gettrainu 返回的小火车列表（Gson），经 Intent 传给 CarportActivity，故需可序列化
 */
public class Train implements Serializable {

    private int rc;
    private ResultBean result;

    public int getRc() {
        return rc;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        /** 用户的智慧币 */
        private int userWiseCoinCount;
        /** 已购买的小火车 */
        private List<UnlockTrainInfoBean> unlockTrainInfo;
        /** 未购买的小火车 */
        private List<LockTrainInfoBean> lockTrainInfo;

        public int getUserWiseCoinCount() {
            return userWiseCoinCount;
        }

        public List<UnlockTrainInfoBean> getUnlockTrainInfo() {
            return unlockTrainInfo;
        }

        public List<LockTrainInfoBean> getLockTrainInfo() {
            return lockTrainInfo;
        }

        public static class UnlockTrainInfoBean implements Serializable {
            private int trainID;
            private String trainName;
            private String trainBigImgFile;
            private String trainImgBig;
            private String trainImgSmall;

            public int getTrainID() {
                return trainID;
            }

            public String getTrainName() {
                return trainName;
            }

            public String getTrainBigImgFile() {
                return trainBigImgFile;
            }

            public String getTrainImgBig() {
                return trainImgBig;
            }

            public String getTrainImgSmall() {
                return trainImgSmall;
            }
        }

        public static class LockTrainInfoBean extends UnlockTrainInfoBean {
            /** 价格（智慧币） */
            private int coinPrice;

            public int getCoinPrice() {
                return coinPrice;
            }
        }
    }
}
