/*
 * Collects the full request URLs for the client's server calls as string constants, each built
 * from a module host in Domain followed by a service path. Most paths follow a
 * /Module/ServiceVirtualImp/Method pattern, while a few use a shorter /SomethingService/Method
 * form. Every value is built only from constants, so Java treats each one as a compile-time
 * constant and copies it into the classes that read it. Changing a host in Domain therefore means
 * rebuilding those classes as well.
 */
package com.talvelio.bproject.client.app;

public class AppApplicationApi {
	/**
	 * This is the only entry on the update host, which uses https unlike the API hosts, and it
	 * names an XML file rather than a service method.
	 */
	public static final String LATEST_URL = Domain.DOMAIN_UPDATE+"/android/customer/latest.xml";
	public static final String GET_MAIN_PAGE = Domain.Operation+ "/Operation/AdvertisementVirtualImp/GetMainPage";
	/**
	 * These four hold only a path and no host, so they are not complete URLs on their own.
	 */
	public static final String GET_ADVERTISEMENT = "/GetAdvertisement";
	public static final String GET_CATEGORY_LIST ="/GetCategoryList";
	public static final String GET_VIPCARD_DETAIL="/GetVipCardDetail";
	public static final String GET_CASH_COUPON_DETAIL = "/GetCashCouponDetail";
	public static final String GET_SHOP_BROADCAST = Domain.Shop+ "/Shop/ShopVirtualImp/GetShopBroadcast";
	public static final String GET_ENUMS = Domain.Basics+"/Basics/SystemVirtualImp/GetEnumList";
	public static final String GET_HOT_WORDS = Domain.Operation + "/Operation/AdvertisementVirtualImp/GetHotWords";
	public static final String GET_HOT_WORDS_BY_COORDINATE = Domain.Operation + "/Operation/AdvertisementVirtualImp/GetHotWordsByCoordinate";
	
	/**
	 * Feedback, mobile-system record and version list all go to the SystemVirtualImp service on
	 * the Basics host.
	 */
	public static final String FEEDBACK = Domain.Basics+"/Basics/SystemVirtualImp/feedback";
	public static final String MOBILE_RECORD = Domain.Basics+"/Basics/SystemVirtualImp/MobileSystem";
	public static final String GET_VERSION_LIST = Domain.Basics+"/Basics/SystemVirtualImp/GetVersionList";
	
	/**
	 * The SHOP_ pair and the plain GETAREAS/GETAREACHILDREN pair use the same service on the same
	 * host but call different methods; the SHOP_ ones call the methods ending in Result.
	 */
	public static final String SHOP_GETAREAS = Domain.Basics+"/Basics/SystemVirtualImp/GetAreasResult";
	public static final String SHOP_GETAREACHILDREN = Domain.Basics+"/Basics/SystemVirtualImp/GetAreaChildrenResult";
	public static final String GETAREAS = Domain.Basics+"/Basics/SystemVirtualImp/GetAreas";
	public static final String GETAREACHILDREN = Domain.Basics+"/Basics/SystemVirtualImp/GetAreaChildren";
	/**
	 * SHOP_UPIMAGE and IDCARDUPLOAD share the path /File/FileServiceVirtualImp/UpImage and differ
	 * only by host: Shop here and Operation on the next line.
	 */
	public static final String SHOP_UPIMAGE = Domain.Shop+"/File/FileServiceVirtualImp/UpImage";
	public static final String IDCARDUPLOAD = Domain.Operation+"/File/FileServiceVirtualImp/UpImage";
	/**
	 * Requirement and group-buying calls use the shorter service-path form on the Shop host, with
	 * no module segment.
	 */
	public static final String ADD_NEW_REQUEST = Domain.Shop+ "/RequirementService/NewRequirement";
	public static final String GET_MY_REQUEST =Domain.Shop+ "/RequirementService/MyRequirement";
	public static final String DELETE_REQUEST =Domain.Shop+ "/RequirementService/DeleteRequirement";
	public static final String GET_REQUEST_DETAIL = Domain.Shop+ "/RequirementService/GetRequirementDetailForCustomer";
	public static final String GET_SHOP_QUALIFICATIONS_FOR_APP = Domain.Shop+ "/QualificationService/GetShopQualificationsForApp";
	public static final String GET_NEAR_ACTIVITY = Domain.Shop+ "/GroupBuyingService/NearGroupBuying";
	public static final String GET_MY_ACTIVITY = Domain.Shop+ "/GroupBuyingService/MyCustomerGroupBuying";
	public static final String JOIN_GROUP_BUYING = Domain.Shop+ "/GroupBuyingService/JoinGroupBuying";
	public static final String QUIT_GROUP_BUYING = Domain.Shop+ "/GroupBuyingService/QuitGroupBuying";
	
	
	/**
	 * Catalogue, search and detail calls. Most go to the Goods host, while the shop searches among
	 * them use the Shop host.
	 */
	public static final String GET_CATEGORY_GOODS_LIST = Domain.Goods+ "/Goods/GoodsVirtualImp/GetCategoryGoodsList";
	public static final String GET_SHOP_ENDCATEGORYS = Domain.Goods+"/Goods/GoodsVirtualImp/GetShopEndCategorys";
	public static final String SEARCH_SHOP = Domain.Shop+"/Shop/ShopVirtualImp/SearchShop";
	public static final String SEARCH_SHOP_DETAIL = Domain.Shop+"/Shop/ShopVirtualImp/SearchShopDetail";
	public static final String SEARCH_SHOP_FOR_LIST = Domain.Shop+"/Shop/ShopVirtualImp/SearchShopForList";
	public static final String SEARCH_GOODS = Domain.Goods+"/Goods/GoodsVirtualImp/SearchGoods";
	public static final String GET_END_CATEGOTY_INFO = Domain.Goods+"/Goods/EndCategoryVirtualImp/GetEndCategotyInfo";
	public static final String GET_GOODS_DETAIL = Domain.Goods+"/Goods/GoodsVirtualImp/GetGoodsDetail";
	public static final String GET_MEDICINE_GOODS_DETAIL = Domain.Goods+"/Goods/GoodsVirtualImp/GetMedicinalGoodsDetail";
	public static final String GET_PROMOTION_GOODS_LIST = Domain.Goods+"/Goods/GoodsVirtualImp/GetPromotionGoodsList";
	/**
	 * The constant name does not match the method in its path, GetIdAndNamesByEndCategoryId.
	 */
	public static final String GET_EXTAND_CATEGORY_BY_ENDCATEGORY = Domain.Goods+"/Goods/EndCategoryVirtualImp/GetIdAndNamesByEndCategoryId";
	public static final String SEARCH_CATEGORY_DETAIL = Domain.Goods+"/Goods/GoodsVirtualImp/SearchCategoryDetail";
	/**
	 * Goods amount calculation and order detail are served by the ShopingCar host, not the Goods
	 * host.
	 */
	public static final String CALC_GOODS_AMOUNT = Domain.ShopingCar+"/ShopingCar/ShoppingCartVirtualImp/CalcGoodsAmount";
	public static final String GET_ORDER_DETAIL = Domain.ShopingCar+ "/ShopingCar/ShopOrderVirtualImp/GetOrderDetail";
	/**
	 * Drug search uses the short service form on the Goods host.
	 */
	public static final String SEARCH_DRUG = Domain.Goods+"/MedicinalService/SearchDrug";
	public static final String GET_CATEGORY_TREE = Domain.Goods+"/Goods/CategoryVirtualImp/GetCategoryTree";
	public static final String GOODS_AUTO_COMPLETE = Domain.Goods+"/Goods/GoodsVirtualImp/GoodsAutoComplete";
	public static final String GET_PUBLIC_GOODS = Domain.Goods+"/Goods/PublicGoodsVirtualImp/GetPublicGoodsListForCustomer";
	
	/**
	 * Cart and order calls (sync, create, list, cancel, comment, confirm and cart data) all go to
	 * the ShopingCar host's two VirtualImp services.
	 */
	public static final String SYNC_CART = Domain.ShopingCar+"/ShopingCar/ShoppingCartVirtualImp/SyncCart";
	public static final String CREATE_ORDER = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/CreateOrder";
	public static final String GET_COMMENTS = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/GetComments";
	public static final String GET_USER_ORDER_LIST = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/GetUserOrderList";
	public static final String CUSTOMER_CANCEL_ORDER = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/CustomerCancelOrder";
	public static final String COMMENT_ORDER = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/CommentOrder";
	public static final String CONFIRM_ORDER = Domain.ShopingCar+"/ShopingCar/ShopOrderVirtualImp/ConfirmOrder";
	public static final String GET_CART_DATA = Domain.ShopingCar+"/ShopingCar/ShoppingCartVirtualImp/GetCartData";
	
	/**
	 * SEND_VCODE and USER_GET_VCODE below hold the same URL, so either constant reaches the same
	 * method.
	 */
	public static final String SEND_VCODE = Domain.Customer+ "/Customer/CustomerVirtualImp/SendVCode";
	public static final String CHANGE_PHONE_NO = Domain.Customer+"/Customer/CustomerVirtualImp/ChangePhoneNo";
	public static final String EXIST_PHONE = Domain.Customer+"/Customer/CustomerVirtualImp/ExistPhone";
	public static final String CHANGE_PWD = Domain.Customer+"/Customer/CustomerVirtualImp/ChangePwd";
	public static final String RESET_PWD = Domain.Customer+"/Customer/CustomerVirtualImp/ResetPwd";
	public static final String CREATE_ADDRESS_INFO = Domain.Customer+"/Customer/CustomerVirtualImp/CreateAddressInfo";
	public static final String DELETE_ADDRESS_INFO = Domain.Customer+"/Customer/CustomerVirtualImp/DeleteAddressInfo";
	public static final String GET_ADDRESS_LIST = Domain.Customer+"/Customer/CustomerVirtualImp/GetAddressList";
	public static final String GET_USER_INFO = Domain.Customer+"/Customer/CustomerVirtualImp/GetUserInfo";
	/**
	 * The bonus calls go to the Operation host even though they sit among customer calls, and
	 * ROB_BONUS and VERIFY_BONUS below do the same.
	 */
	public static final String GET_BONUS_RADAR = Domain.Operation+"/Operation/BonusVirtualImp/GetBonusRadar";
	public static final String GET_BONUS_SEARCH = Domain.Operation+"/Operation/BonusVirtualImp/GetBonusSearch";
	public static final String USER_GET_VCODE = Domain.Customer+"/Customer/CustomerVirtualImp/SendVCode";
	public static final String USER_REGISTER = Domain.Customer+"/Customer/CustomerVirtualImp/Register";
	public static final String USER_LOGIN = Domain.Customer+"/Customer/CustomerVirtualImp/Login";
	public static final String GET_USER_WALLET = Domain.Customer+"/Customer/CustomerVirtualImp/GetUserWallet";
	public static final String GET_WALLET_USABLE = Domain.Customer+"/Customer/CustomerVirtualImp/GetWalletUsable";
	public static final String ROB_BONUS = Domain.Operation+"/Operation/BonusVirtualImp/RobBonus";
	public static final String VERIFY_BONUS = Domain.Operation+"/Operation/BonusVirtualImp/VerifyBonus";
	/**
	 * Message list, unread list, read and delete all use the Message host.
	 */
	public static final String GET_MESSAGE_UNREAD = Domain.Message+"/Message/MessageVirtualImp/GetUnReadMessageList";
	public static final String GET_MESSAGE_LIST = Domain.Message+"/Message/MessageVirtualImp/GetMessageList";
	public static final String READ_MESSAGE = Domain.Message+"/Message/MessageVirtualImp/ReadMessage";
	public static final String DELETE_MESSAGE = Domain.Message+"/Message/MessageVirtualImp/DeleteMessage";

	/**
	 * Following a shop goes to the Shop host, while following goods, just below, goes to the
	 * Customer host.
	 */
	public static final String CONCERN_SHOP = Domain.Shop+"/Shop/ShopVirtualImp/ConcernShop";
	public static final String CONCERN_SHOP_LIST = Domain.Shop+"/Shop/ShopVirtualImp/ConcernShopList";
	
	public static final String CONCERN_GOODS = Domain.Customer+"/Customer/CustomerVirtualImp/ConcernGoods";
	public static final String CONCERN_GOODS_LIST = Domain.Customer+"/Customer/CustomerVirtualImp/ConcernGoodsList";
	/**
	 * Resource lookup by key uses the short service form on the Basics host.
	 */
	public static final String GET_RESOURCE_BY_KEY = Domain.Basics+"/ResourceService/GetResourceByKey";
}
