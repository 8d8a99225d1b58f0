-- Sample data the start loads.
insert into bos_org values (1, '总部'), (2, '上海分公司');
insert into bd_currency values (1, 'CNY', '人民币'), (2, 'USD', '美元');
insert into bd_finorginfo values (1, '中国银行'), (2, '工商银行');
insert into bd_exrate values (2, 1, 7.1);
insert into lc_lettercredit values (101, 'LC-001', 1, 1, 1, 1000, '2026-11-05', '2027-03-01', '1', '0', 'sight'),
    (102, 'LC-002', 1, 2, 2, 500, '2026-12-03', '2027-04-01', '0', '1', 'usance'),
    (103, 'LC-003', 2, 1, 1, 2000, '2026-12-10', '2027-05-01', '1', '0', 'sight');
insert into lc_lettercredit_entrys values (101, 'HT-01'), (101, 'HT-02'), (102, 'HT-03');
insert into lc_arrival values (201, 101, '2026-11-20', 'accepted', 400, 300), (202, 101, '2026-12-20', 'accepted', 200, 0),
    (203, 101, '2026-11-25', 'register', 100, 0), (204, 102, '2026-12-05', 'paid', 500, 500);
insert into lc_receipt values (301, 'RC-001', 1, 1, 2, 800, '2026-11-08', '2027-02-01', '1', '0', 'sight', '2026-11-09');
insert into lc_receipt_entrys values (301, 'HT-11');
insert into lc_present values (401, 301, '2026-11-15', 'accepted', 300, 100), (402, 301, '2026-11-20', 'register', 200, 0);
