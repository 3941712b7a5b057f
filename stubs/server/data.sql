-- Stands in for the data behind the company web service and the equipment-management servers.
-- Seed for StandInServer. Each "-- @db NAME" line starts the part run on database NAME.
-- Languages: lang '1' = Chinese, '0' = English. Dates are relative to CURRENT_DATE.

-- @db service
CREATE TABLE category (menuid VARCHAR(4), id VARCHAR(10), lang CHAR(1), tittle VARCHAR(100), sortno INT);
INSERT INTO category VALUES
('1','101','1','企业简介',1),('1','102','1','董事长致辞',2),('1','103','1','企业愿景',3),('1','104','1','社会责任',4),('1','105','1','营销网络',5),
('1','101','0','Company Profile',1),('1','102','0','Chairman''s Message',2),('1','103','0','Vision',3),('1','104','0','Social Responsibility',4),('1','105','0','Sales Network',5),
('11','2','1','装载机',1),('11','3','1','挖掘机',2),('11','4','1','叉车',3),('11','5','1','压路机',4),
('11','2','0','Wheel Loaders',1),('11','3','0','Excavators',2),('11','4','0','Forklifts',3),('11','5','0','Road Rollers',4),
('6','601','1','融资租赁',1),('6','602','1','服务承诺',2),
('6','601','0','Financing Lease',1),('6','602','0','Service Commitment',2),
('7','701','1','工程案例',1),('7','702','1','用户风采',2),
('7','701','0','Project Cases',1),('7','702','0','Customer Stories',2),
('9','5','1','公司新闻',1),('9','6','1','行业动态',2),('9','7','1','媒体报道',3),
('9','5','0','Company News',1),('9','6','0','Industry News',2),('9','7','0','Media Reports',3);

-- Pages (menus 1 and 6: one per item) and run-list entries (menu 7: several per item).
CREATE TABLE article (id VARCHAR(10), lang CHAR(1), catid VARCHAR(10), tittle VARCHAR(100), iconimg VARCHAR(200), cntext VARCHAR(4000));
INSERT INTO article VALUES
('1','1','101','企业简介','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>公司专业研发、制造和销售装载机、挖掘机等工程机械，产品远销海外。</p>'),
('1','0','101','Company Profile','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>The company designs, builds and sells wheel loaders, excavators and other construction machinery worldwide.</p>'),
('2','1','102','董事长致辞','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>感谢各位客户长期以来的信任与支持。</p>'),
('2','0','102','Chairman''s Message','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>Thank you, our customers, for your long-standing trust and support.</p>'),
('3','1','103','企业愿景','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>成为受尊敬的工程机械制造商。</p>'),
('3','0','103','Vision','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>To be a respected maker of construction machinery.</p>'),
('4','1','104','社会责任','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>坚持绿色制造，回馈社会。</p>'),
('4','0','104','Social Responsibility','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>Green manufacturing and giving back to society.</p>'),
('5','1','105','营销网络','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>销售与服务网络覆盖全国各省。</p>'),
('5','0','105','Sales Network','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p>Our sales and service network covers every province.</p>'),
('6','1','601','融资租赁','http://203.0.113.10/app_back/upload/adminupload/service.jpg','<p>首付低至20%，最长36期分期付款。</p>'),
('6','0','601','Financing Lease','http://203.0.113.10/app_back/upload/adminupload/service.jpg','<p>Down payments from 20%, instalments over up to 36 months.</p>'),
('7','1','602','服务承诺','http://203.0.113.10/app_back/upload/adminupload/service.jpg','<p>24小时响应，48小时到达现场。</p>'),
('7','0','602','Service Commitment','http://203.0.113.10/app_back/upload/adminupload/service.jpg','<p>Answer within 24 hours, on site within 48 hours.</p>'),
('8','1','701','港口装卸项目','http://203.0.113.10/app_back/upload/adminupload/case1.jpg','<p>20台装载机服务于港口散货装卸。</p>'),
('8','0','701','Port Handling Project','http://203.0.113.10/app_back/upload/adminupload/case1.jpg','<p>Twenty wheel loaders handle bulk cargo at the port.</p>'),
('9','1','701','高速公路建设项目','http://203.0.113.10/app_back/upload/adminupload/case2.jpg','<p>挖掘机与压路机参与高速公路建设。</p>'),
('9','0','701','Expressway Project','http://203.0.113.10/app_back/upload/adminupload/case2.jpg','<p>Excavators and rollers building an expressway.</p>'),
('10','1','702','矿山用户访谈','http://203.0.113.10/app_back/upload/adminupload/case1.jpg','<p>用户称赞设备耐用、油耗低。</p>'),
('10','0','702','Mine Owner Interview','http://203.0.113.10/app_back/upload/adminupload/case1.jpg','<p>The owner praises durable machines with low fuel use.</p>');
-- A page with two pictures and text between them on one line (menu 1 page 109 and menu 7 item 109).
INSERT INTO article VALUES
('11','1','109','图文介绍','http://203.0.113.10/app_back/upload/adminupload/about.jpg','<p><img src="http://203.0.113.10/app_back/upload/adminupload/case1.jpg"/>两图之间的文字<img src="http://203.0.113.10/app_back/upload/adminupload/case2.jpg"/></p>');

CREATE TABLE news (id VARCHAR(10), lang CHAR(1), typeid VARCHAR(10), tittle VARCHAR(200), createtime VARCHAR(20), note VARCHAR(400),
  context VARCHAR(4000), contextnew VARCHAR(4000), iconimg VARCHAR(200));
INSERT INTO news VALUES
('1','1','5','新品装载机发布会成功举行','2024-03-18','公司发布新一代节能装载机','<p>公司发布新一代节能装载机。</p>','公司发布新一代节能装载机，现场观众踊跃。[img src=''news1.jpg''/img]新产品油耗降低10%。[img src=''news2.jpg''/img]欢迎咨询。','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('1','0','5','New Wheel Loader Launched','2024-03-18','A new generation of fuel-saving wheel loaders','<p>A new generation of fuel-saving wheel loaders.</p>','A new generation of fuel-saving wheel loaders was shown to a large crowd.[img src=''news1.jpg''/img]It uses 10% less fuel.[img src=''news2.jpg''/img]Ask us for details.','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('2','1','5','公司荣获质量奖','2024-02-26','公司获得省级质量奖','<p>公司获得省级质量奖。</p>','公司获得省级质量奖。[img src=''news2.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news2.jpg'),
('2','0','5','Company Wins Quality Award','2024-02-26','The company wins a provincial quality award','<p>The company wins a provincial quality award.</p>','The company wins a provincial quality award.[img src=''news2.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news2.jpg'),
('3','1','5','海外服务中心开业','2024-01-15','新的海外服务中心投入使用','<p>新的海外服务中心投入使用。</p>','新的海外服务中心投入使用。','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('3','0','5','Overseas Service Centre Opens','2024-01-15','A new overseas service centre is open','<p>A new overseas service centre is open.</p>','A new overseas service centre is open.','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('4','1','6','工程机械行业销量回升','2024-03-05','一季度行业挖掘机销量同比增长','<p>一季度行业挖掘机销量同比增长。</p>','一季度行业挖掘机销量同比增长。[img src=''news1.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('4','0','6','Machinery Sales Recover','2024-03-05','Excavator sales rose in the first quarter','<p>Excavator sales rose in the first quarter.</p>','Excavator sales rose in the first quarter.[img src=''news1.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news1.jpg'),
('5','1','6','新排放标准实施','2024-02-01','非道路机械新排放标准正式实施','<p>非道路机械新排放标准正式实施。</p>','非道路机械新排放标准正式实施。','http://203.0.113.10/app_back/upload/adminupload/news2.jpg'),
('5','0','6','New Emission Rules in Force','2024-02-01','New emission rules for off-road machines apply','<p>New emission rules for off-road machines apply.</p>','New emission rules for off-road machines apply.','http://203.0.113.10/app_back/upload/adminupload/news2.jpg'),
('6','1','7','媒体走进生产基地','2024-03-10','多家媒体参观公司装载机生产线','<p>多家媒体参观装载机生产线。</p>','多家媒体参观装载机生产线。[img src=''news2.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news2.jpg'),
('6','0','7','Press Visit the Plant','2024-03-10','Reporters tour the wheel loader line','<p>Reporters tour the wheel loader line.</p>','Reporters tour the wheel loader line.[img src=''news2.jpg''/img]','http://203.0.113.10/app_back/upload/adminupload/news2.jpg');

CREATE TABLE product (id VARCHAR(10), lang CHAR(1), catid VARCHAR(10), tittle VARCHAR(100), cntext VARCHAR(4000), iconimg VARCHAR(200), iconimgs VARCHAR(600), pdfs VARCHAR(600));
INSERT INTO product VALUES
('1','1','2','LG936L 装载机','<p>额定载重3吨，斗容1.8立方米。</p>','http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/product1.jpg|http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/LG936L.pdf'),
('1','0','2','LG936L Wheel Loader','<p>Rated load 3 t, bucket 1.8 m3.</p>','http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/product1.jpg|http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/LG936L.pdf'),
('2','1','2','LG956L 装载机','<p>额定载重5吨，斗容3立方米。</p>','http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/product2.jpg|http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/LG956L.pdf'),
('2','0','2','LG956L Wheel Loader','<p>Rated load 5 t, bucket 3 m3.</p>','http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/product2.jpg|http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/LG956L.pdf'),
('3','1','2','LG968 装载机','<p>额定载重6吨。</p>','http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/product1.jpg','' ),
('3','0','2','LG968 Wheel Loader','<p>Rated load 6 t.</p>','http://203.0.113.10/app_back/upload/adminupload/product1.jpg','http://203.0.113.10/app_back/upload/adminupload/product1.jpg',''),
('4','1','3','LG6150E 挖掘机','<p>整机重量15吨。</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg|http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/LG6150E.pdf'),
('4','0','3','LG6150E Excavator','<p>Operating weight 15 t.</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg|http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/LG6150E.pdf'),
('5','1','3','LG6225E 挖掘机','<p>整机重量22.5吨。</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/LG6150E.pdf'),
('5','0','3','LG6225E Excavator','<p>Operating weight 22.5 t.</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/LG6150E.pdf'),
('6','1','4','FD30 叉车','<p>额定起重量3吨。</p>','http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/product2.jpg',''),
('6','0','4','FD30 Forklift','<p>Rated capacity 3 t.</p>','http://203.0.113.10/app_back/upload/adminupload/product2.jpg','http://203.0.113.10/app_back/upload/adminupload/product2.jpg',''),
('7','1','5','RS8220 压路机','<p>工作质量20吨。</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/LG956L.pdf'),
('7','0','5','RS8220 Road Roller','<p>Operating mass 20 t.</p>','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/product3.jpg','http://203.0.113.10/app_back/upload/adminupload/LG956L.pdf');

CREATE TABLE province (id VARCHAR(10), lang CHAR(1), name VARCHAR(50));
INSERT INTO province VALUES ('37','1','山东'),('32','1','江苏'),('44','1','广东'),('11','1','北京'),
('37','0','Shandong'),('32','0','Jiangsu'),('44','0','Guangdong'),('11','0','Beijing');
CREATE TABLE worktype (id VARCHAR(10), lang CHAR(1), name VARCHAR(50));
INSERT INTO worktype VALUES ('1','1','技术类'),('2','1','销售类'),('3','1','管理类'),('1','0','Technical'),('2','0','Sales'),('3','0','Management');

CREATE TABLE opening (id INT, lang CHAR(1), provinceid VARCHAR(10), worktypeid VARCHAR(10), postname VARCHAR(100), deptname VARCHAR(100), cityname VARCHAR(50),
  peoplenumber VARCHAR(10), exittime VARCHAR(20), recruitmenttype VARCHAR(20), context VARCHAR(2000));
INSERT INTO opening VALUES
(1,'1','37','1','液压工程师','研发中心','临沂','3','2099-12-31','社会招聘','<div>负责液压系统设计。</div>'),
(2,'1','37','1','电气工程师','研发中心','临沂','2','2099-12-31','社会招聘','<div>负责整机电气设计。</div>'),
(3,'1','37','2','销售经理','营销公司','济南','5','2099-12-31','社会招聘','<div>负责区域市场开拓。</div>'),
(4,'1','37','3','生产主管','制造部','临沂','1','2099-12-31','社会招聘','<div>负责生产计划与现场管理。</div>'),
(5,'1','37','1','售后服务工程师','服务公司','青岛','4','2099-12-31','校园招聘','<div>负责设备维修与技术支持。</div>'),
(6,'1','37','2','配件销售代表','配件公司','潍坊','2','2099-12-31','校园招聘','<div>负责配件销售。</div>'),
(7,'1','32','2','区域销售代表','江苏分公司','南京','3','2099-12-31','社会招聘','<div>负责江苏市场销售。</div>'),
(8,'1','44','3','办公室主任','广东分公司','广州','1','2099-12-31','社会招聘','<div>负责分公司行政管理。</div>'),
(9,'1','11','2','大客户经理','北京办事处','北京','2','2099-12-31','社会招聘','<div>负责重点客户维护。</div>'),
(10,'1','32','1','焊接工艺工程师','江苏分公司','南京','1','2099-12-31','校园招聘','<div>负责焊接工艺改进。</div>'),
(11,'1','44','1','培训讲师','广东分公司','广州','1','2099-12-31','社会招聘','<div>负责用户操作培训。</div>'),
(1,'0','37','1','Hydraulics Engineer','R&D Centre','Linyi','3','2099-12-31','Experienced','<div>Designs hydraulic systems.</div>'),
(2,'0','37','1','Electrical Engineer','R&D Centre','Linyi','2','2099-12-31','Experienced','<div>Designs machine electrics.</div>'),
(3,'0','37','2','Sales Manager','Marketing Company','Jinan','5','2099-12-31','Experienced','<div>Develops the regional market.</div>'),
(4,'0','37','3','Production Supervisor','Manufacturing','Linyi','1','2099-12-31','Experienced','<div>Plans and runs production.</div>'),
(5,'0','37','1','Service Engineer','Service Company','Qingdao','4','2099-12-31','Graduate','<div>Repairs machines and gives support.</div>'),
(6,'0','37','2','Parts Sales Rep','Parts Company','Weifang','2','2099-12-31','Graduate','<div>Sells spare parts.</div>'),
(7,'0','32','2','Area Sales Rep','Jiangsu Branch','Nanjing','3','2099-12-31','Experienced','<div>Sells in Jiangsu.</div>'),
(8,'0','44','3','Office Manager','Guangdong Branch','Guangzhou','1','2099-12-31','Experienced','<div>Runs the branch office.</div>'),
(9,'0','11','2','Key Account Manager','Beijing Office','Beijing','2','2099-12-31','Experienced','<div>Looks after key customers.</div>'),
(10,'0','32','1','Welding Engineer','Jiangsu Branch','Nanjing','1','2099-12-31','Graduate','<div>Improves welding processes.</div>'),
(11,'0','44','1','Training Instructor','Guangdong Branch','Guangzhou','1','2099-12-31','Experienced','<div>Trains machine operators.</div>');

CREATE TABLE branch (id INT, lang CHAR(1), addresstype VARCHAR(50), typesort INT, companyname VARCHAR(100), companyaddress VARCHAR(200), companytel VARCHAR(30), lat VARCHAR(20), lng VARCHAR(20));
INSERT INTO branch VALUES
(1,'1','总部',1,'集团总部','山东省临沂市经济开发区工业大道1号','0539-8000001','35.0683','118.3656'),
(2,'1','分公司',2,'济南分公司','山东省济南市历城区工业北路88号','0531-8800001','36.6868','117.1326'),
(3,'1','分公司',2,'南京分公司','江苏省南京市江宁区科学园路12号','025-5200001','31.9456','118.8303'),
(4,'1','分公司',2,'广州分公司','广东省广州市番禺区市桥街6号','020-3400001','22.9436','113.3906'),
(5,'1','服务站',3,'青岛服务站','山东省青岛市黄岛区长江路20号','0532-8600001','35.9672','120.1893'),
(6,'1','服务站',3,'潍坊服务站','山东省潍坊市奎文区东风街15号','0536-8200001','36.7131','119.1693'),
(1,'0','Headquarters',1,'Group Headquarters','1 Industrial Avenue, Economic Development Zone, Linyi, Shandong','0539-8000001','35.0683','118.3656'),
(2,'0','Branch Offices',2,'Jinan Branch','88 Gongye North Road, Licheng, Jinan, Shandong','0531-8800001','36.6868','117.1326'),
(3,'0','Branch Offices',2,'Nanjing Branch','12 Kexueyuan Road, Jiangning, Nanjing, Jiangsu','025-5200001','31.9456','118.8303'),
(4,'0','Branch Offices',2,'Guangzhou Branch','6 Shiqiao Street, Panyu, Guangzhou, Guangdong','020-3400001','22.9436','113.3906'),
(5,'0','Service Stations',3,'Qingdao Service Station','20 Changjiang Road, Huangdao, Qingdao, Shandong','0532-8600001','35.9672','120.1893'),
(6,'0','Service Stations',3,'Weifang Service Station','15 Dongfeng Street, Kuiwen, Weifang, Shandong','0536-8200001','36.7131','119.1693');

CREATE TABLE msgtype (id VARCHAR(10), lang CHAR(1), name VARCHAR(50));
INSERT INTO msgtype VALUES ('1','1','产品咨询'),('2','1','售后服务'),('3','1','投诉建议'),('1','0','Product Inquiry'),('2','0','After-sales Service'),('3','0','Complaints and Suggestions');
CREATE TABLE message (id INT IDENTITY PRIMARY KEY, name VARCHAR(100), addr VARCHAR(200), tel VARCHAR(30), mail VARCHAR(100), typeid VARCHAR(10), content VARCHAR(2000), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE piccode (id INT IDENTITY PRIMARY KEY, code VARCHAR(10), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Equipment management
CREATE TABLE customer (CUNO VARCHAR(20) PRIMARY KEY, name VARCHAR(100), phone VARCHAR(20), csrmail VARCHAR(100), ccmail VARCHAR(100));
INSERT INTO customer VALUES
('C1001','济南宏达工程有限公司','13800000001','csr.li@mail.example','parts@mail.example'),
('C1002','青岛海川建设有限公司','13800000002','csr.zhao@mail.example','parts@mail.example'),
('C1003','临沂沂蒙土石方公司','13800000003','csr.li@mail.example','parts@mail.example');
-- C7001 (cart and orders) and C7002 (parts search) belong to the em parts tests only.
INSERT INTO customer VALUES ('C7001','烟台东方路桥有限公司','13800000071','csr.li@mail.example','parts@mail.example'),
('C7002','威海港城建设有限公司','13800000072','csr.li@mail.example','parts@mail.example');
CREATE TABLE users (phone VARCHAR(20) PRIMARY KEY, pwd VARCHAR(50), fstLoginFlag VARCHAR(1), Authority BOOLEAN, imsi VARCHAR(30), CUNO VARCHAR(20), name VARCHAR(100),
  CSRName VARCHAR(50), CSRMobileNO VARCHAR(20), CSRHrid VARCHAR(20), CSRUserId VARCHAR(20), CSRBranch VARCHAR(50));
INSERT INTO users VALUES
('13800000001','123456','1',FALSE,'','C1001','济南宏达工程有限公司','李明','13900000001','H1001','U1001','济南分公司'),
('13800000002','123456','0',FALSE,'','C1002','青岛海川建设有限公司','赵强','13900000002','H1002','U1002','青岛服务站'),
('13800000003','123456','1',TRUE,'460001234567890','C1003','临沂沂蒙土石方公司','李明','13900000001','H1001','U1001','济南分公司');
INSERT INTO users VALUES ('13800000071','123456','1',FALSE,'','C7001','烟台东方路桥有限公司','李明','13900000001','H1001','U1001','济南分公司'),
('13800000072','123456','1',FALSE,'','C7002','威海港城建设有限公司','李明','13900000001','H1001','U1001','济南分公司');
CREATE TABLE valid_code (id INT IDENTITY PRIMARY KEY, phone VARCHAR(20), code VARCHAR(10), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- 13800000061 (first SMS login) and 13800000062 (password change) belong to the em login tests only.
INSERT INTO users VALUES ('13800000061','123456','0',FALSE,'','C1002','青岛海川建设有限公司','赵强','13900000002','H1002','U1002','青岛服务站'),
('13800000062','123456','1',FALSE,'','C1003','临沂沂蒙土石方公司','李明','13900000001','H1001','U1001','济南分公司');
-- C7003 (cart reload, starts with an empty cart) belongs to the em cart test only.
INSERT INTO customer VALUES ('C7003','日照港湾工程有限公司','13800000073','csr.li@mail.example','parts@mail.example');
INSERT INTO users VALUES ('13800000073','123456','1',FALSE,'','C7003','日照港湾工程有限公司','李明','13900000001','H1001','U1001','济南分公司');

CREATE TABLE machine (machineNO VARCHAR(30) PRIMARY KEY, CUNO VARCHAR(20), machineType VARCHAR(30), machineCategory VARCHAR(30), site VARCHAR(200), basesmu INT);
INSERT INTO machine VALUES
('M1001','C1001','LG936L','装载机','济南市历城区港沟工地',1200),
('M1002','C1001','LG6225E','挖掘机','济南市章丘区明水工地',3400),
('M2001','C1002','LG956L','装载机','青岛市黄岛区前湾港',560),
('M3001','C1003','LG6150E','挖掘机','临沂市兰山区采石场',2210);
-- One row per machine per day, from the first day of last month to the last day of this month.
CREATE TABLE daily (machineNO VARCHAR(30), rdate DATE, hours DECIMAL(6,1), smu DECIMAL(10,1), address VARCHAR(200));
INSERT INTO daily (machineNO, rdate, hours, address)
SELECT m.machineNO, DATEADD(DAY, r.X, DATEADD(MONTH, -1, DATE_TRUNC(MONTH, CURRENT_DATE))), 4 + MOD(r.X * 37 + m.basesmu, 60) / 10.0, m.site
FROM machine m, SYSTEM_RANGE(0, 62) r
WHERE DATEADD(DAY, r.X, DATEADD(MONTH, -1, DATE_TRUNC(MONTH, CURRENT_DATE))) < DATEADD(MONTH, 1, DATE_TRUNC(MONTH, CURRENT_DATE));
UPDATE daily d SET smu = (SELECT m.basesmu FROM machine m WHERE m.machineNO = d.machineNO)
  + (SELECT SUM(e.hours) FROM daily e WHERE e.machineNO = d.machineNO AND e.rdate <= d.rdate);

CREATE TABLE sos_pdf (id INT IDENTITY PRIMARY KEY, machineNO VARCHAR(30), compartname VARCHAR(50), pdfadd VARCHAR(100), createDate TIMESTAMP);
INSERT INTO sos_pdf (machineNO, compartname, pdfadd, createDate) VALUES
('M1001','发动机','sos_M1001_engine_1.pdf',TIMESTAMP '2024-01-10 09:00:00'),
('M1001','发动机','sos_M1001_engine_2.pdf',TIMESTAMP '2024-03-12 09:00:00'),
('M1001','液压系统','sos_M1001_hydraulic_1.pdf',TIMESTAMP '2024-02-20 09:00:00'),
('M1002','发动机','sos_M1002_engine_1.pdf',TIMESTAMP '2024-03-01 09:00:00');

CREATE TABLE part_order (orderid INT IDENTITY PRIMARY KEY, pano20 VARCHAR(30), sos1 VARCHAR(10), cnt INT, price VARCHAR(20), address VARCHAR(200), custid VARCHAR(20),
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, state VARCHAR(10) DEFAULT '0', oid INT DEFAULT 0);
CREATE TABLE orders (id INT IDENTITY PRIMARY KEY, csrid VARCHAR(20), csrname VARCHAR(100), created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, cnt VARCHAR(20));
INSERT INTO orders (csrid, csrname, created, cnt) VALUES ('C1001','济南宏达工程有限公司',TIMESTAMP '2024-03-01 10:30:00','341.0');
INSERT INTO part_order (pano20, sos1, cnt, price, address, custid, created, state, oid) VALUES
('P1210','100',1,'260.00','济南宏达工程有限公司','C1001',TIMESTAMP '2024-03-01 10:00:00','1',1),
('P2000','200',1,'85.00','济南宏达工程有限公司','C1001',TIMESTAMP '2024-03-01 10:05:00','1',1),
('P1110','100',2,'2.50','济南宏达工程有限公司','C1001',TIMESTAMP '2024-03-02 08:00:00','0',0),
('P1120','100',1,'18.00','济南宏达工程有限公司','C1001',TIMESTAMP '2024-03-02 08:01:00','0',0);
INSERT INTO orders (csrid, csrname, created, cnt) VALUES ('C7001','烟台东方路桥有限公司',TIMESTAMP '2024-04-02 09:00:00','3218.0');
INSERT INTO part_order (pano20, sos1, cnt, price, address, custid, created, state, oid) VALUES
('P1100','100',1,'3200.00','烟台东方路桥有限公司','C7001',TIMESTAMP '2024-04-02 08:50:00','1',(SELECT MAX(id) FROM orders WHERE csrid='C7001')),
('P1120','100',1,'18.00','烟台东方路桥有限公司','C7001',TIMESTAMP '2024-04-02 08:51:00','1',(SELECT MAX(id) FROM orders WHERE csrid='C7001')),
('P1110','100',4,'2.50','烟台东方路桥有限公司','C7001',TIMESTAMP '2024-04-03 10:00:00','0',0),
('P1120','100',1,'18.00','烟台东方路桥有限公司','C7001',TIMESTAMP '2024-04-03 10:01:00','0',0),
('P2000','200',2,'85.00','烟台东方路桥有限公司','C7001',TIMESTAMP '2024-04-03 10:02:00','0',0);
-- A later C7001 order whose lines the server returns none of (the orders page test).
INSERT INTO orders (csrid, csrname, created, cnt) VALUES ('C7001','烟台东方路桥有限公司',TIMESTAMP '2024-04-05 09:00:00','0.0');

CREATE TABLE dispatch (SMSIndex INT IDENTITY PRIMARY KEY, hrid VARCHAR(20), userId VARCHAR(20), sender VARCHAR(50), branch VARCHAR(50), customerId VARCHAR(20),
  CustomerName VARCHAR(100), customerPhoneNO VARCHAR(20), SerialNo VARCHAR(30), address VARCHAR(200), SmartPhoneFlag VARCHAR(20), warranty VARCHAR(1),
  suspended VARCHAR(1), ProblemDesc VARCHAR(1000), smu VARCHAR(20), senderFlag VARCHAR(2), status VARCHAR(1) DEFAULT 'D', SMSTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
INSERT INTO dispatch (hrid, userId, sender, branch, customerId, CustomerName, customerPhoneNO, SerialNo, address, SmartPhoneFlag, warranty, suspended, ProblemDesc, smu, senderFlag, status, SMSTime) VALUES
('H1001','U1001','李明','济南分公司','C1001','济南宏达工程有限公司','13800000001','M1001','济南市历城区港沟工地','android','Y','N','发动机异响','1500','1','A',TIMESTAMP '2024-02-15 08:30:00'),
('H1001','U1001','李明','济南分公司','C1001','济南宏达工程有限公司','13800000001','M1002','济南市章丘区明水工地','android','N','Y','液压油泄漏','3600','1','C',TIMESTAMP '2024-03-03 14:10:00');

-- @db Smartphone
-- Parts catalogue: RPPANO names the parent part ('' for a top part).
CREATE TABLE PARTS (SOS1 VARCHAR(10), PANO20 VARCHAR(30) PRIMARY KEY, SCPNDS VARCHAR(100), UNSL DECIMAL(12,2), QYHND INT, RPPANO VARCHAR(30));
INSERT INTO PARTS VALUES
('100','P1000','变速箱总成 Transmission assembly',12800.00,3,''),
('100','P1100','变速箱壳体 Transmission housing',3200.00,5,'P1000'),
('100','P1110','壳体螺栓 Housing bolt',2.50,500,'P1100'),
('100','P1120','密封垫 Gasket',18.00,120,'P1100'),
('100','P1200','离合器组件 Clutch pack',4500.00,2,'P1000'),
('100','P1210','摩擦片 Friction disc',260.00,40,'P1200'),
('200','P2000','机油滤清器 Oil filter',85.00,60,'');
CREATE VIEW View_PARTS AS SELECT SOS1, PANO20, SCPNDS, UNSL, QYHND FROM PARTS;
CREATE TABLE PARTSLOCATION (SOS1 VARCHAR(10), PANO20 VARCHAR(30), LOCATION VARCHAR(30), QTY INT);
INSERT INTO PARTSLOCATION VALUES ('100','P1000','A-01-01',3),('100','P1110','B-02-05',500),('100','P1120','B-02-06',120),('100','P1210','C-01-03',40),('200','P2000','D-03-01',60);
CREATE TABLE partstno (sos1 VARCHAR(10), pano20 VARCHAR(30), stno VARCHAR(10), qyhnd INT);
INSERT INTO partstno VALUES
('100','P1000','ST01',1),('100','P1000','ST02',2),('100','P1110','ST01',300),('100','P1110','ST02',200),('100','P1120','ST01',70),('100','P1120','ST02',50),
('100','P1210','ST01',25),('100','P1210','ST02',15),('100','P1100','ST01',5),('100','P1200','ST02',2),('200','P2000','ST01',40),('200','P2000','ST02',20);
CREATE TABLE csr (hrid VARCHAR(20), name VARCHAR(50), phone VARCHAR(20), store VARCHAR(10));
INSERT INTO csr VALUES ('H1001','李明','0531-88880001','ST01'),('H1001','李明','0531-88880002','ST02'),('H1002','赵强','0532-86860001','ST02');

-- @db workflow
CREATE TABLE mail (id INT IDENTITY PRIMARY KEY, sender VARCHAR(100), receiver VARCHAR(200), cc VARCHAR(200), subject VARCHAR(200), mailbody VARCHAR(4000),
  created TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
