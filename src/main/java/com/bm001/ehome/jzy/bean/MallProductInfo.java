package com.bm001.ehome.jzy.bean;

public class MallProductInfo {


//    (Array[ProductForAdvertisementVo], optional): 广告商品对象
//    ProductForAdvertisementVo

//    ads[].bgPicUrl (string, optional): 商品背景图url
//    ads[].id (string, optional): 广告id
//    ads[].name (string, optional): 商品名称
//    ads[].productId (string, optional): 商品id
//    ads[].marketPrice (integer, optional): 市场价（分）
//    ads[].minSalePrice (integer, optional): 销售价（分）


    public String bgPicUrl;
    public String id;
    public String name;
    public String productId;

    /**
     * Both prices are in fen, per the field list above, so 1999 means 19.99 yuan. Either may be
     * null.
     */
    public Integer minSalePrice;
    public Integer marketPrice;


}
