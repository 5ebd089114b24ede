/*
 * Holds the back-end endpoints as NetApi objects. Each object returns the server base followed by
 * one ".json" name. Callers pass one of these static fields to NetWorkCall.callPost, which calls
 * getPath to get the URL it posts to. The base is read once when the class loads, so the system
 * property must be set before any field here is first used.
 */
package com.fenredor.wubendistribution.http;

public class NetApiConfig {
	// The system property "wuben.server" points the app at another back end, e.g. a local stand-in.
	public static final String SERVER_BASE_URL_API = System.getProperty("wuben.server", "http://203.0.113.10:80/");

	/**
	 * The path is rebuilt on every getPath call but from a fixed base, so the result does not
	 * change after class loading.
	 */
	public static NetApi getcode = new NetApi() {
		@Override
		public String getPath() {
			// The default base ends with a slash, so names are appended without adding one, and an
			// overriding base needs its own trailing slash.
			return SERVER_BASE_URL_API + "appcheckcodePhone.json";
		}
	};

	/**
	 * The fields are public and not final, so any code can replace one with another NetApi and
	 * change where later calls go.
	 */
	public static NetApi goregist = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "registerPhone.json";
		}
	};

	public static NetApi login = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "loginPhone.json";
		}
	};

	public static NetApi deliveryCargoPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "deliveryCargoPhone.json";
		}
	};

	/**
	 * This path differs from getGoodsList and getGoodsListNew, so the three fields reach three
	 * separate endpoints.
	 */
	public static NetApi cargoList = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoListPhone.json";
		}
	};

	public static NetApi addReceipt = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "addReceiptMessagePhone.json";
		}
	};
	public static NetApi getTask = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "getAllTrukCargoStowagePhone.json";
		}
	};
	public static NetApi getTruckList = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "truckSourceListPhone.json";
		}
	};
	
	public static NetApi queryUser = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryUserByIdPhone.json";
		}
	};
	
	public static NetApi authenUser = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "authenticationPhone.json";
		}
	};
	
	public static NetApi chagePWD = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "checkPasswordPhone.json";
		}
	};
	
	/**
	 * Gives the same URL as editUserPhone further down, so either field reaches one endpoint.
	 */
	public static NetApi chageUser = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "editUserPhone.json";
		}
	};
	public static NetApi queryAddress = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "selectByUserIdPhone.json";
		}
	};
	public static NetApi addAddress = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "addActiveCityPhone.json";
		}
	};
	public static NetApi deleteAddress = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "deleteActiveCityPhone.json";
		}
	};
	/**
	 * This field and getGoodsListNew below post to different names, so they are not
	 * interchangeable.
	 */
	public static NetApi getGoodsList = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoListByUserIdPhone.json";
		}
	};
	
	
	public static NetApi addTruck = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "addTruckSourcePhone.json";
		}
	};
	

	/**
	 * cargoDelPhone, cargoEditPhone and cargoByIdPhone are named after their paths, and each
	 * reaches its own endpoint.
	 */
	public static NetApi cargoDelPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoDelPhone.json";
		}
	};
	
	public static NetApi cargoEditPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoEditPhone.json";
		}
	};
	
	public static NetApi cargoByIdPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoByIdPhone.json";
		}
	};
	
	
	public static NetApi userLocationPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "userLocationPhone.json";
		}
	};
	
	public static NetApi trunkList = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "trunkListPhone.json";
		}
	};
	
	/**
	 * The name differs from getGoodsList's path by "ByStatus" in place of "ByUserId".
	 */
	public static NetApi getGoodsListNew = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoListByStatusPhone.json";
		}
	};
	
	public static NetApi queryTrunkListByCargoPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryTrunkListByCargoPhone.json";
		}
	};
	
	public static NetApi updateCargoStatue = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "updateCargoStatuePhone.json";
		}
	};
	
	public static NetApi queryEvaluate = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryEvaluatePhone.json";
		}
	};
	
	public static NetApi queryMySendEvaluatePhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryMySendEvaluatePhone.json";
		}
	};
	public static NetApi addFeedBack = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "addFeedBackPhone.json";
		}
	};
	public static NetApi addEvaluate = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "addEvaluatePhone.json";
		}
	};
	
	public static NetApi getAllOrders = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "getAllOrdersPhone.json";
		}
	};
	public static NetApi cargoDetailById = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoDetailByIdPhone.json";
		}
	};
	public static NetApi authOfficial = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "authOfficialPhone.json";
		}
	};
	public static NetApi queryMessageByType = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryMessageByTypePhone.json";
		}
	};
	
	public static NetApi cargoCityList = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "cargoCityListPhone.json";
		}
	};
	
	public static NetApi authenticationCargoPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "authenticationCargoPhone.json";
		}
	};
	
	public static NetApi authenticationDelPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "authenticationDelPhone.json";
		}
	};
	
	/**
	 * This path differs from queryAD at the end of the class, which adds "New" before "Phone".
	 */
	public static NetApi queryADPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryADPhone.json";
		}
	};
	
	public static NetApi countPricePhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "countPricePhone.json";
		}
	};
	
	/**
	 * Same URL as chageUser above.
	 */
	public static NetApi editUserPhone = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "editUserPhone.json";
		}
	};
	
	/**
	 * This is a separate endpoint from login: it uses "loginNewPhone" rather than "loginPhone".
	 */
	public static NetApi loginNew = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "loginNewPhone.json";
		}
	};
	
	/**
	 * The field name matches queryADPhone's path, but this one posts to the "New" variant.
	 */
	public static NetApi queryAD = new NetApi() {
		@Override
		public String getPath() {
			return SERVER_BASE_URL_API + "queryADNewPhone.json";
		}
	};
	
	
}
